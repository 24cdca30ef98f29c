/*
 * Lists the signed-in user's devices on two pager pages, monitor devices and other devices, for
 * browsing and adding or, when launched with choose extras, for picking devices to hand back to
 * the caller. initData reads the launch extras, sets up the title bar and builds the fragments.
 * The permission callback from initViews sets the add flags and may start the first load.
 * loadDeviceList fetches the list through Requester with a cache key, regroups it by index letter,
 * flags the caller's preselected ids and pushes the groups into the fragments. Picks return
 * through setResult: multi-choose returns the chosen entities, and the repair path scans a QR
 * code, checks it against the current business and returns that device's id, name and number.
 */
package com.belnoria.xiaozhuge.cnc.machinemanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.belnoria.indexbar.IndexBarUtils;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.machinemanage.model.CNC_DeviceListMapEntity;
import com.belnoria.xiaozhuge.cnc.machinemanage.model.CNC_DeviceListResult;
import com.belnoria.xiaozhuge.cnc.machinemanage.model.CNC_GetMonitorDeviceDetailResult;
import com.belnoria.xiaozhuge.cnc.machinemanage.model.CNC_MonitorDeviceEntity;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import com.belnoria.xiaozhuge.common.utils.MachineListConfig;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.scan.QrCodeParser;
import com.belnoria.xiaozhuge.common.utils.scan.ScanNavigator;
import com.belnoria.xiaozhuge.data.adapter.FragmentListPagerAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.cache.DataCacheUtils;
import com.belnoria.xiaozhuge.data.api.entity.ScanDeviceDetailEntity;
import com.belnoria.xiaozhuge.data.api.entity.ScanDeviceEntity;
import com.belnoria.xiaozhuge.data.api.model.GetAddDevicePermissionResult;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.machinemanage.GF_AddOtherDeviceActivity;
import com.belnoria.xiaozhuge.module.machinemanage.GF_OtherDeviceFragment;
import com.belnoria.xiaozhuge.module.machinemanage.model.GetOtherDeviceDetailResult;
import com.belnoria.xiaozhuge.module.machinemanage.model.OtherDeviceEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.PageChangeListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.NoScrollViewPager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.Indicator;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import app.bluetooth.util.ListUtils;
import rx.RxSchedulers;

import scanner.ScanResult;

/**
 * initData sets the mode flags once from the launch extras, and the load, click and scan handlers
 * only read them. The add-permission flags are filled by asynchronous callbacks, so they can still
 * hold their defaults when the user first taps.
 */
public class CNC_DeviceManageListActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private Indicator indicator;
    private NoScrollViewPager viewPager;
    private List<GF_BaseFragment> fragments;
    /**
     * Single-pick mode from the "choose" extra. It switches loading to the choose endpoint, keyed
     * by the work order and machine ids below.
     */
    private boolean isChooseMode;
    /**
     * Multi-pick mode. The right title button becomes a confirm that returns every entity ticked
     * in both fragments.
     */
    private boolean isMultiChooseMode;
    private String relWorkOrderId;
    private String relMacId;
    /**
     * Assigned in initData only when no "title" extra is given, so it stays null when the caller
     * supplies a title.
     */
    private String cacheKey;
    private SmartRefreshLayout refreshLayout;
    /**
     * Repair-pick mode. The right button becomes a scan button, and the first load skips the
     * cache.
     */
    private boolean chooseForFix;
    private boolean chooseForProtect;
    /**
     * Starts true and is set false only when the read permission is absent. After that, loads
     * outside the choose modes stop with a no-permission hint.
     */
    private boolean hasListPermission = true;
    /**
     * Set from the add-device permission request. It controls the right button on the monitor page
     * and is passed to the monitor fragment with each list.
     */
    private boolean hasAddDevicePermission = false;
    /**
     * This flag and canAddGroup are only ever set to true, by applyButtonPermissions.
     */
    private boolean canAddOther = false;
    private boolean canAddGroup = false;
    /**
     * Machine ids the caller already picked, possibly null. markChosenDevices sets the chosen flag
     * on entities whose id is in this list.
     */
    private List<String> chosenData;
    private boolean inShowUnderRepair;
    /**
     * 传给设备列表页，用于选择特定类型的设备
     */
    private String chooseBusinessDevice;

    /**
     * 查询新增按钮的权限
     */
    private void checkAddDevicePermission() {
        Api.getCncApi().getAddDevicePermission()
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<GetAddDevicePermissionResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int responseCode, @Nullable GetAddDevicePermissionResult data) {
                        super.dispose(responseCode, data);
                        // Codes below 1 count as failure. super.dispose has already run, so the
                        // method just stops without touching the button.
                        if (responseCode < 1) {
                            return;
                        }
                        // Missing data counts as no permission.
                        hasAddDevicePermission = data != null && data.isHavePermission();
                        // The button is only ever shown here, never hidden. It appears when the
                        // user is on a page past the first or holds the permission, so a denied
                        // result on the first page keeps the visibility initData chose.
                        if (viewPager.getCurrentItem() >= 1 || hasAddDevicePermission) {
                            titleBar.getLlRight().setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * 扫码返回数据验证
     */
    private void handleScanResult(ScanDeviceEntity deviceEntity) {
        //纯监控设备
        if ("0".equals(deviceEntity.getMacType())) {
            //查询识别码关联的相关信息
            Requester.request(Api.getApi1().getScanDeviceDetails(UserUtils.getKey(), deviceEntity.getMachineId(),
                    deviceEntity.getMacType())
                    .flatMap(r -> resolveMonitorDetail(deviceEntity, r)))
                    .subscribe(new ResponseObserver<CNC_GetMonitorDeviceDetailResult>(this,
                            getString(R.string.qrcode_non_conformance_mac_hint)) {

                        @Override
                        public void dispose(int responseCode, @Nullable CNC_GetMonitorDeviceDetailResult data) {
                            super.dispose(responseCode, data);

                            if (responseCode < 1) {
                                return;
                            }

                            // A successful code with empty data is still treated as a non-matching
                            // QR code.
                            if (data == null) {
                                ToastUtils.showErrorToast(getString(R.string.qrcode_non_conformance_mac_hint));
                                return;
                            }

                            // The id comes from the scanned entity, and the name and serial number
                            // come from the detail lookup. isMonitor tells the caller which branch
                            // produced the result.
                            Intent intent = new Intent();
                            intent.putExtra("deviceId", deviceEntity.getMachineId());
                            intent.putExtra("deviceName", data.getMachineName());
                            intent.putExtra("deviceNo", data.getMachineSN());
                            intent.putExtra("isMonitor", true);
                            setResult(Activity.RESULT_OK, intent);
                            closeAct();
                        }
                    }.setLoadingView(ResourceUtils.getPleaseWaitText()));

            
        } else {
            //关联的相关信息
            Requester.request(Api.getApi1().getScanDeviceDetails(UserUtils.getKey(), deviceEntity.getMachineId(),
                    deviceEntity.getMacType())
                    .flatMap(r -> resolveOtherDetail(deviceEntity, r)))
                    .subscribe(new ResponseObserver<GetOtherDeviceDetailResult>(this,
                            getString(R.string.qrcode_non_conformance_mac_hint)) {

                        @Override
                        public void dispose(int responseCode, @Nullable GetOtherDeviceDetailResult data) {
                            super.dispose(responseCode, data);

                            if (responseCode < 1) {
                                return;
                            }

                            if (data == null) {
                                ToastUtils.showErrorToast(getString(R.string.qrcode_non_conformance_mac_hint));
                                return;
                            }

                            // Same result shape as the monitor branch. Any macType other than "0"
                            // lands here, so isMonitor is false.
                            Intent intent = new Intent();
                            intent.putExtra("deviceId", deviceEntity.getMachineId());
                            intent.putExtra("deviceName", data.getMachineName());
                            intent.putExtra("deviceNo", data.getMachineSN());
                            intent.putExtra("isMonitor", false);
                            setResult(Activity.RESULT_OK, intent);
                            closeAct();
                        }
                    }.setLoadingView(ResourceUtils.getPleaseWaitText()));
        }
    }

    /**
     * Second step of the monitor lookup. If the scan-details response is valid and its data is
     * flagged invalid, it emits a local response with code "0" and the device-invalid message, and
     * the detail call is skipped. In every other case, including a response that is not valid, it
     * goes on to fetch the monitor detail by machine id.
     */
    private ObservableSource resolveMonitorDetail(ScanDeviceEntity deviceEntity, Response<ScanDeviceDetailEntity> response) throws Throwable {
        Response<CNC_GetMonitorDeviceDetailResult> mRsp = new Response<>();
        if (response.isValid()) {
            if (response.getData() != null && response.getData().isInvalid()) {
                mRsp.setCode("0");
                mRsp.setMsg(getString(R.string.device_invalid_hint));
                return Observable.just(mRsp);
            }
        }

        return Api.getCncApi().getMonitorDeviceDetail(deviceEntity.getMachineId());
    }

    /**
     * Mirrors resolveMonitorDetail for non-monitor devices. It uses the user key with the
     * other-device detail endpoint and short-circuits the same way.
     */
    private ObservableSource resolveOtherDetail(ScanDeviceEntity deviceEntity, Response<ScanDeviceDetailEntity> response) throws Throwable {
        Response<GetOtherDeviceDetailResult> mRsp = new Response<>();
        if (response.isValid()) {
            if (response.getData() != null && response.getData().isInvalid()) {
                mRsp.setCode("0");
                mRsp.setMsg(getString(R.string.device_invalid_hint));
                return Observable.just(mRsp);
            }
        }

        return Api.getApi1().getOtherDeviceDetail(UserUtils.getKey(), deviceEntity.getMachineId());
    }


    private void onBackClick(View view) {
        closeAct();
    }

    private void onRightClick(View view) {
        onAddDeviceClick();
    }

    /**
     * Pull-to-refresh always asks for fresh data and never uses the cache.
     */
    private void onRefresh(RefreshLayout refreshlayout2) {
        loadDeviceList(false);
    }

    /**
     * refreshLayout is assigned in initView, so an earlier call does nothing.
     */
    public void setRefreshEnabled(boolean enabled) {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setEnabled(enabled);
    }

    /**
     * Permission callback: read grants the list, and the other two grant the add buttons. The
     * tokens are checked against the result list one by one.
     */
    private void applyButtonPermissions(String addOther, String addGroup, String read, List list) {
        if (ButtonPermissionUtils.hasPermissionInResult(addOther, list)) {
            canAddOther = true;
        }
        if (ButtonPermissionUtils.hasPermissionInResult(addGroup, list)) {
            canAddGroup = true;
        }
        if (ButtonPermissionUtils.hasPermissionInResult(read, list)) {
            // The first load uses the cache unless the screen was opened under repair, for repair
            // picking or for protect picking. For example, chooseForFix true gives false here, so
            // the load skips the cache.
            loadDeviceList(!inShowUnderRepair && !chooseForFix && !chooseForProtect);
            hasListPermission = true;
        } else {
            // In the choose modes a missing read permission fails silently. Only the browse screen
            // shows the hint.
            if (!isChooseMode && !isMultiChooseMode) {
                ButtonPermissionUtils.showNoPermissionHint();
            }
            hasListPermission = false;
        }
    }

    /**
     * The right title button means different things per mode: confirm in multi-pick, scan in
     * repair pick, otherwise add a device for the current page.
     */
    private void onAddDeviceClick() {
        if(isMultiChooseMode) {
            Intent intent = new Intent();
            // The casts depend on initData adding the monitor fragment at index 0 and the
            // other-device fragment at index 1.
            List<CNC_MonitorDeviceEntity> monitorDeviceEntities = ((CNC_MonitorDeviceFragment)fragments.get(0)).getChosenEntities();
            List<OtherDeviceEntity> otherDeviceEntities = ((GF_OtherDeviceFragment)fragments.get(1)).getChosenEntities();
            if((monitorDeviceEntities != null && monitorDeviceEntities.size() > 0)
                    || (otherDeviceEntities != null && otherDeviceEntities.size() > 0)) {
                CNC_DeviceListResult result = new CNC_DeviceListResult();
                result.setMonitor(monitorDeviceEntities);
                result.setOther(otherDeviceEntities);
                intent.putExtra("returnData", result);
            }
            setResult(RESULT_OK, intent);
            closeAct();
            return ;
        }
        //设备维修
        if (chooseForFix) {
            // The scan result arrives in onScanResult, which validates it before any lookup.
            ScanNavigator.scanDeviceCode(context, this::onScanResult);
        } else {
            int currentItem = viewPager.getCurrentItem();
            switch (currentItem) {
                // The monitor page opens the add screen without checking a flag here. The
                // other-device page requires canAddOther first.
                case 0:
                    // Monitor
                    startActWithIntentForResult(new Intent(context, CNC_AddMonitorDeviceActivity.class), 1);
                    break;
                case 1:
                    // Other
                    if (!canAddOther) {
                        ButtonPermissionUtils.showNoPermissionHint();
                        return;
                    }
                    startActWithIntentForResult(new Intent(context, GF_AddOtherDeviceActivity.class), 1);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Picks a cache strategy and endpoint from the mode, then maps, marks and distributes the
     * result. useCache only changes which strategy value is passed; false always gives 0.
     */
    private void loadDeviceList(boolean useCache) {
        int cacheStrategy;
        long timeOut = -1;

        // isChooseMode 单独处理
        if (isChooseMode || isMultiChooseMode) {
            cacheStrategy = useCache ? 3 : 0;
            timeOut = 5 * 60 * 1000;
        } else {
            if (hasListPermission) {
                cacheStrategy = useCache ? 2 : 0;
            } else {
                // finishRefresh ends a pull gesture that would otherwise stay in its refreshing
                // state, since no request is made.
                ButtonPermissionUtils.showNoPermissionHint();
                refreshLayout.finishRefresh();
                return;
            }
        }

        Observable<Response<CNC_DeviceListResult>> request;
        // Only single-pick uses the choose endpoint with the work order and machine ids.
        // Multi-pick loads the same full list as browse mode.
        if (isChooseMode) {
            request = Api.getCommonApi().getCNCDeviceListChoose(relWorkOrderId, relMacId);
        } else {
            request = Api.getCncApi().getDeviceList();
        }

        // netMap regroups the raw response into letter groups, then map flags the preselected
        // devices before dispose gets the result.
        Requester.request(request)
                .cacheKey(cacheKey)
                .requestStrategy(cacheStrategy)
                .expires(timeOut)
                .netMap(e -> mapDeviceListResponse(e))
                .map(e -> markChosenDevices(e))
                .subscribe(new ResponseObserver<CNC_DeviceListMapEntity>(this, getString(R.string.response_error)) {

                    @Override
                    public void dispose(int responseCode, @Nullable CNC_DeviceListMapEntity data) {
                        // Unlike the other observers, this dispose does not call super.dispose
                        // before checking the code.
                        if (responseCode < 1) {
                            return;
                        }
                        // Without data, each fragment is sent null or an empty list so it clears
                        // whatever it showed before.
                        if (data == null) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            fragments.get(0).setParams(null, false);
                            if (fragments.size() == 3) {
                                fragments.get(1).setParams(new ArrayList<>());
                                fragments.get(2).setParams((List<?>) null);
                            } else {
                                fragments.get(1).setParams((List<?>) null);
                            }
                            return;
                        } else {
                            // Only the page in view triggers the no-data toast. With two pages, a
                            // null other-device group while on index 1 shows it, but a null
                            // monitor group while on index 1 does not.
                            if (data.getMonitor() == null && viewPager.getCurrentItem() == 0) {
                                ToastUtils.showNormalToast(getString(R.string.no_data));
                            } else if (data.getOther() == null && viewPager.getCurrentItem() == (fragments.size() == 3 ? 2 : 1)) {
                                ToastUtils.showNormalToast(getString(R.string.no_data));
                            } else if (data.getGroups() == null && fragments.size() == 3 && viewPager.getCurrentItem() == 1) {
                                ToastUtils.showNormalToast(getString(R.string.no_data));
                            }
                        }

                        // The monitor fragment also receives the letter-sort flag and the add
                        // permission. With three pages, groups sit at index 1 and other devices at
                        // index 2.
                        fragments.get(0).setParams(data.getMonitor(), data.isLetterSortDisable(), hasAddDevicePermission);
                        if (fragments.size() == 3) {
                            fragments.get(1).setParams(data.getGroups());
                            fragments.get(2).setParams(data.getOther());
                        } else {
                            fragments.get(1).setParams(data.getOther());
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Runs only in the choose modes, and only when chosenData is non-empty. For example, with
     * chosenData ["A"] and devices A and B, A gets chosen true and B gets false. An empty list
     * leaves every flag as delivered.
     */
    private Response<CNC_DeviceListMapEntity> markChosenDevices(Response response) throws Throwable {
        if (isChooseMode || isMultiChooseMode) {
            if (response.getData() != null) {
                if(((CNC_DeviceListMapEntity)response.getData()).getMonitor() != null
                        && ((CNC_DeviceListMapEntity)response.getData()).getMonitor().getData() != null) {
                    List<CNC_MonitorDeviceEntity> monitorDeviceEntities = ((CNC_DeviceListMapEntity)response.getData()).getMonitor().getData();
                    if (!CollectionUtils.isEmpty(monitorDeviceEntities) && !CollectionUtils.isEmpty(chosenData)) {
                        for (CNC_MonitorDeviceEntity monitorDeviceEntity : monitorDeviceEntities) {
                            monitorDeviceEntity.setChosen(chosenData.contains(monitorDeviceEntity.getMachineId()));
                        }
                    }
                }

                if(((CNC_DeviceListMapEntity)response.getData()).getOther() != null
                        && ((CNC_DeviceListMapEntity)response.getData()).getOther().getData() != null) {
                    List<OtherDeviceEntity> otherDeviceEntities = ((CNC_DeviceListMapEntity)response.getData()).getOther().getData();
                    if (!CollectionUtils.isEmpty(chosenData) && !ListUtils.isEmpty(otherDeviceEntities)) {
                        for (OtherDeviceEntity deviceEntity : otherDeviceEntities) {
                            deviceEntity.setChosen(chosenData.contains(deviceEntity.getMachineId()));
                        }
                    }
                }
            }
        }
        return response;
    }

    /**
     * Turns a list response with code "1" and data into letter-grouped sections. Any other
     * response keeps the copied code and message with unchanged data.
     */
    private Response<CNC_DeviceListMapEntity> mapDeviceListResponse(Response response) throws Throwable {
        Response devicesRsp = response.copy();
        if ("1".equals(response.getCode())) {
            if (response.getData() != null) {
                CNC_DeviceListResult data = (CNC_DeviceListResult) response.getData();

                List<CNC_MonitorDeviceEntity> monitorList = data.getMonitor();
                List<OtherDeviceEntity> otherList = data.getOther();

                CNC_DeviceListMapEntity mapEntity = new CNC_DeviceListMapEntity();
                mapEntity.setLetterSortDisable(data.isLetterSortDisable());

                // 请求设备分组数据
                if (fragments.size() == 3) {
                    // With three pages the group list is fetched inline and waited on with get()
                    // inside this mapping step. A null response leaves the groups null.
                    Response groupListRsp = (Response) Requester.request(Api.getApi1().listGroups(UserUtils.getKey(), MachineListConfig.getInstance().getModeKeys(), "")).get();
                    List machineGroups = groupListRsp == null ? null : (List) groupListRsp.getData();
                    mapEntity.setGroups(machineGroups);
                }

                if (monitorList != null && monitorList.size() > 0) {
                    for (CNC_MonitorDeviceEntity deviceEntity : monitorList) {
                        // Trace: a device tied to a work order always gets the associated letter.
                        // Otherwise, with letter sort disabled, it gets the default letter. In
                        // both cases a disabled sort clears its full letters to "".
                        if (deviceEntity.isAssociatedWorkOrder()) {
                            deviceEntity.setSortLetter(IndexBarUtils.ASSOCIATED_LETTER);
                        } else if (data.isLetterSortDisable()) {
                            deviceEntity.setSortLetter(IndexBarUtils.DEFAULT_LETTER);
                        }
                        if (data.isLetterSortDisable()) {
                            deviceEntity.setFullLetters("");
                        }
                    }
                    // An empty or null list skips grouping and leaves that section null, which
                    // dispose reports as no data for that page.
                    mapEntity.setMonitor(IndexBarUtils.groupByLetter(monitorList));
                }

                if (otherList != null && otherList.size() > 0) {
                    mapEntity.setOther(IndexBarUtils.groupByLetter(otherList));
                }

                devicesRsp.setData(mapEntity);
            }
        }

        return devicesRsp;
    }

    /**
     * Accepts a scan only when the parsed entity has a machine id and its system type equals the
     * current business key.
     */
    private void onScanResult(ScanResult scanResult) {
        if (scanResult.isCancelled()) {
            return;
        }

        ScanDeviceEntity deviceEntity = QrCodeParser.parseMachineEntity(scanResult.getContent());

        // 扫码返回数据验证
        if (deviceEntity != null && !TextUtils.isEmpty(deviceEntity.getMachineId())) {
            // A code from another business is rejected. The toast names the current workshop, for
            // example the assembly label when the key is "ASSEMBLY".
            if (!UserSession.getBusinessKey().equals(deviceEntity.getSystemType())) {
                // A business key outside these three cases returns with no toast.
                switch (UserSession.getBusinessKey()) {
                    case "ASSEMBLY":
                        ToastUtils.showNormalToast(String.format(getString(R.string.qrcode_non_conformance_workshop_rechoose_hint), getString(R.string.assembly_work_shop_label)));
                        break;
                    case "IMM":
                        ToastUtils.showNormalToast(String.format(getString(R.string.qrcode_non_conformance_workshop_rechoose_hint), getString(R.string.imm_work_shop_label)));
                        break;
                    case "CNC":
                        ToastUtils.showNormalToast(String.format(getString(R.string.qrcode_non_conformance_workshop_rechoose_hint), getString(R.string.cnc_work_shop_label)));
                        break;
                }
                return;
            }
            handleScanResult(deviceEntity);
        } else {
            ToastUtils.showNormalToast(getString(R.string.qrcode_non_conformance_mac_hint));
        }
    }


    /**
     * Request codes 1 and 2 come from add screens; a successful add reloads the list without
     * cache.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && (requestCode == 1 || requestCode == 2)) {
            // 新增设备列表 更新
            loadDeviceList(false);
        }
    }

    /**
     * 检查按钮权限
     */
    @Override
    protected void initViews() {
        super.initViews();

        // When no function permissions are available, the method returns early. No permission
        // check runs, so browse mode never loads the list.
        PermissionModal.FunctionBean functionBean = ButtonPermissionUtils.getFunctions();

        if (functionBean == null) {
            return;
        }

        String readToken = functionBean.getDeviceManageMonitor().getRead();
        String otherAddToken = functionBean.getDeviceManageOther().getAdd();
        String groupAddToken = functionBean.getDeviceManageGroup().getAdd();

        // The callback calls loadDeviceList, which uses the fragments built in initData, so it
        // relies on initData having run before it fires.
        ButtonPermissionUtils.hasPermission(this, result ->
                        applyButtonPermissions(otherAddToken, groupAddToken, readToken, result),
                otherAddToken, groupAddToken, readToken);

    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_device_manage_list;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        indicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.view_pager);
        refreshLayout = findViewById(R.id.refresh);
        // Load-more is off because the list arrives in one response. Only pull-to-refresh stays
        // active.
        refreshLayout.setEnableLoadMore(false);

    }

    @Override
    public void initData() {
        // Every mode flag and id comes from the launching intent. Missing booleans default to
        // false, and missing strings and the chosenData list are null.
        isChooseMode = getIntent().getBooleanExtra("choose", false);
        isMultiChooseMode = getIntent().getBooleanExtra("isMultiChooseMode", false);
        relWorkOrderId = getIntent().getStringExtra("relWorkOrderId");
        relMacId = getIntent().getStringExtra("relMacId");
        boolean chooseOnlyMonitor = getIntent().getBooleanExtra("onlyChooseMonitor", false);
        boolean chooseOnlyOther = getIntent().getBooleanExtra("onlyChooseOther", false);
        inShowUnderRepair = getIntent().getBooleanExtra("inShowUnderRepair", false);
        chosenData = getIntent().getStringArrayListExtra("chosenData");
        chooseForFix = getIntent().getBooleanExtra("chooseForFix", false);
        chooseForProtect = getIntent().getBooleanExtra("chooseForProtect", false);
        chooseBusinessDevice = getIntent().getStringExtra("chooseBusinessDevice");
        String title = getIntent().getStringExtra("title");
        boolean isMonitorAllSelect = getIntent().getBooleanExtra("isMonitorAllSelect", false);
        boolean isOtherAllSelect = getIntent().getBooleanExtra("isOtherAllSelect", false);
        // A caller title wins but skips the cacheKey assignment in both branches below.
        if (!TextUtils.isEmpty(title)) {
            titleBar.getTvTitle().setText(title);
        } else if (isChooseMode || isMultiChooseMode) {
            titleBar.getTvTitle().setText(getString(R.string.choose_device_label));
            cacheKey = DataCacheUtils.generateRequestCacheKey("getDeviceListChoose", relWorkOrderId, relMacId);
        } else {
            titleBar.getTvTitle().setText(getString(R.string.device_manage_list_text));
            cacheKey = DataCacheUtils.generateRequestCacheKey("getDeviceList");
        }
        // Multi-pick shows a text confirm button, repair pick shows a scan icon, and browse mode
        // starts with the button hidden until a permission callback shows it.
        if (isMultiChooseMode) {
            titleBar.getLlRight().setVisibility(View.VISIBLE);
            titleBar.getIvRight().setVisibility(View.GONE);
            titleBar.getTvRight().setVisibility(View.VISIBLE);
        } else if (isChooseMode) {
            if (chooseForFix) {
                titleBar.getLlRight().setVisibility(View.VISIBLE);
                titleBar.getIvRight().setVisibility(View.VISIBLE);
                titleBar.getIvRight().setImageResource(R.drawable.scanbtn);
                titleBar.getTvRight().setVisibility(View.GONE);
            } else {
                titleBar.getLlRight().setVisibility(View.GONE);
            }
        } else {
            titleBar.getLlRight().setVisibility(View.GONE);
            titleBar.getIvRight().setVisibility(View.VISIBLE);
            titleBar.getTvRight().setVisibility(View.GONE);
        }

        // Only browse mode asks for the add-device permission. The choose modes never show an add
        // button.
        if (!isChooseMode && !isMultiChooseMode) {
            checkAddDevicePermission();
        }

        // The tab titles are paired by index with the fragments, so the arrays must list the
        // monitor title first.
        String[] title_names;
        if (isChooseMode) {
            title_names = getResources().getStringArray(R.array.manage_device_names);
        } else {
            title_names = getResources().getStringArray(R.array.manage_device_names_non_choose_mode);
        }

        fragments = new ArrayList<>();

        fragments.add(CNC_MonitorDeviceFragment.newInstance(isChooseMode, isMultiChooseMode, inShowUnderRepair, isMonitorAllSelect, chooseBusinessDevice));
        fragments.add(GF_OtherDeviceFragment.newInstance(isChooseMode, isMultiChooseMode, isOtherAllSelect, chooseBusinessDevice));

        // The offscreen limit equals the page count, so both fragments stay attached and each
        // receives setParams whichever page is showing.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments, Arrays.asList(title_names)));

        indicator.setViewPager(viewPager);
        indicator.setCurrentItem(0, false);

        // A single-type pick locks swiping and hides the indicator. Other-only also jumps to the
        // last page.
        if (chooseOnlyMonitor) {
            viewPager.setNoScroll(true);
            indicator.setVisibility(View.GONE);
        } else if (chooseOnlyOther) {
            viewPager.setCurrentItem(fragments.size() - 1);
            viewPager.setNoScroll(true);
            indicator.setVisibility(View.GONE);
        } else {
            viewPager.setNoScroll(false);
        }
        // Choose modes load here directly. Browse mode waits for the read-permission callback
        // instead.
        if (isChooseMode || isMultiChooseMode) {
            loadDeviceList(!inShowUnderRepair && !chooseForFix && !chooseForProtect);
        }
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onRightClick);

        viewPager.addOnPageChangeListener(new PageChangeListenerAdapter() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The right button is managed here only in browse mode. The choose modes keep the
                // setup from initData.
                if (!isMultiChooseMode && !isChooseMode) {
                    if (position == 0) {
                        titleBar.getLlRight().setVisibility(View.VISIBLE);
                        ButtonPermissionUtils.setImageViewEnable(titleBar.getIvRight(), true);
                        // On the monitor page the button shows and is enabled only with the
                        // add-device permission.
                        titleBar.getLlRight().setVisibility(hasAddDevicePermission || isMultiChooseMode ? View.VISIBLE : View.GONE);
                        ButtonPermissionUtils.setImageViewEnable(titleBar.getIvRight(), hasAddDevicePermission);
                    } else {
                        titleBar.getLlRight().setVisibility(View.VISIBLE);
                        // With three pages, index 1 is groups and uses canAddGroup; the last page
                        // uses canAddOther. The button stays visible even when disabled.
                        if (fragments.size() == 3) {
                            ButtonPermissionUtils.setImageViewEnable(titleBar.getIvRight(), position == 1 ? canAddGroup : canAddOther);
                        } else {
                            ButtonPermissionUtils.setImageViewEnable(titleBar.getIvRight(), canAddOther);
                        }
                    }
                }

            }
        });

        // Pull-to-refresh is wired last, after the views it reloads are set up.
        refreshLayout.setOnRefreshListener(this::onRefresh);

    }

}
