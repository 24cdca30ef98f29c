/*
 * Shows the workshop's devices in tabs, monitor devices first and other devices next, and works
 * both as a management screen and as a device picker that returns its choice to the caller. Intent
 * extras read in initData pick the mode: manage, single choose, multi choose, or choose-for-fix,
 * which picks a device by scanning its QR code. Loading runs through loadDeviceList, where
 * convertDeviceList reshapes the response and markChosenDevices marks earlier choices before each
 * tab fragment gets its list via updateData. In manage mode the first load waits for the
 * button-permission callback started in initViews, while choose modes load straight from initData.
 * Permission flags kept in fields drive the title bar's right button and the add actions, and
 * picks leave through setResult with RESULT_OK followed by closeAct.
 */
package com.belnoria.xiaozhuge.module.machinemanage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.belnoria.indexbar.IndexBarUtils;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import com.belnoria.xiaozhuge.common.utils.MachineListConfig;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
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
import com.belnoria.xiaozhuge.data.api.model.DeviceListMapEntity;
import com.belnoria.xiaozhuge.data.api.model.DeviceListResult;
import com.belnoria.xiaozhuge.data.api.model.GetAddDevicePermissionResult;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.machinemanage.model.GetMonitorDeviceDetailResult;
import com.belnoria.xiaozhuge.module.machinemanage.model.GetOtherDeviceDetailResult;
import com.belnoria.xiaozhuge.module.machinemanage.model.MonitorDeviceEntity;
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

import rx.RxSchedulers;

import scanner.ScanResult;

/**
 * 设备管理列表页面
 */
public class GF_DeviceManageListActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private Indicator indicator;
    private NoScrollViewPager viewPager;
    /**
     * Tab pages in pager order: monitor at 0, then other. The code also handles a three-page
     * order, where a group page sits at 1 and other at 2.
     */
    private List<GF_BaseFragment> fragments;
    /**
     * Single-choice mode, read from the "choose" extra; it also switches the list request to
     * getDeviceListChoose.
     */
    private boolean chooseMode;
    /**
     * Multi-choice mode, read from "isMultiChooseMode"; the right button then returns every chosen
     * entity.
     */
    private boolean multiChooseMode;
    /**
     * Passed to getDeviceListChoose and folded into the choose-mode cache key, so lists for
     * different mold or machine relations are cached apart.
     */
    private String relMoldId;
    private String relMacId;
    /**
     * Built once in initData; choose modes and manage mode use different key names, so their
     * cached lists are kept apart.
     */
    private String cacheKey;
    /**
     * 是否有监控设备查看权限
     **/
    private boolean hasMonitorReadPermission = true;
    /**
     * Filled by requestAddDevicePermission, which only runs in manage mode; it controls the right
     * button on tab 0 and is handed to the monitor fragment.
     */
    private boolean hasAddDevicePermission = false;
    /**
     * Only ever set to true, by applyButtonPermissions; it gates adding on the other-device tab.
     */
    private boolean hasOtherAddPermission = false;
    /**
     * Only ever set to true, by applyButtonPermissions; it enables the add icon on the group page
     * when three pages exist.
     */
    private boolean hasGroupAddPermission = false;

    /**
     * 是否是选择模式下显示未维修
     **/
    private boolean inShowUnderRepair;
    /**
     * 选择模式下已选择的数据
     */
    private List<String> chosenData;
    /**
     * 是否为维修模块选择设备
     */
    private boolean chooseForFix;
    /**
     * 是否为提交加工内容模块选择设备
     */
    private boolean chooseForSubmitCurrentWork;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_device_manage_list;
    }

    /**
     * 请求添加设备权限
     */
    private void requestAddDevicePermission() {
        // Asks the server whether the user may add devices; initData calls this only in manage
        // mode.
        Api.getApi1().getAddDevicePermission(UserUtils.getKey())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<GetAddDevicePermissionResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int retCode, @Nullable GetAddDevicePermissionResult result) {
                        super.dispose(retCode, result);

                        // A retCode below 1 counts as a failed request and leaves the flag
                        // unchanged, so it stays false from its initial value.
                        if (retCode < 1) {
                            return;
                        }
                        hasAddDevicePermission = result != null && result.isHavePermission();

                        // This only ever shows the button: tabs after the first always show it,
                        // and tab 0 shows it when adding is allowed. Hiding it on tab 0 is left to
                        // the page listener in initEvent.
                        if (viewPager.getCurrentItem() >= 1 || hasAddDevicePermission) {
                            titleBar.getLlRight().setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Resolves a scanned device to its name and serial and hands them back to the caller. A
     * two-step request first checks the scan record, then fetches the detail for the device's
     * kind. macType "0" takes the monitor route and returns isMonitor true plus connectWay; any
     * other value takes the other-device route with isMonitor false.
     */
    private void handleScannedDevice(ScanDeviceEntity entity) {
        if ("0".equals(entity.getMacType())) {
            Requester.request(Api.getApi1().getScanDeviceDetails(UserUtils.getKey(), entity.getMachineId(), entity.getMacType())
                    .flatMap(response -> fetchMonitorDeviceDetail(entity, response)))
                    .subscribe(new ResponseObserver<GetMonitorDeviceDetailResult>(this,
                            getString(R.string.qrcode_non_conformance_mac_hint)) {
                        @Override
                        public void dispose(int retCode, @Nullable GetMonitorDeviceDetailResult result) {
                            super.dispose(retCode, result);
                            if (retCode < 1) {
                                return;
                            }
                            // A successful code can still carry no body; that case gets the same
                            // non-conformance hint as a bad QR code.
                            if (result == null) {
                                ToastUtils.showErrorToast(getString(R.string.qrcode_non_conformance_mac_hint));
                                return;
                            }

                            Intent intent = new Intent();
                            intent.putExtra("deviceId", entity.getMachineId());
                            intent.putExtra("deviceName", result.getMachineName());
                            intent.putExtra("deviceNo", result.getMachineSN());
                            intent.putExtra("isMonitor", true);
                            intent.putExtra("connectWay", result.getConnectWay());
                            setResult(RESULT_OK, intent);
                            closeAct();
                        }
                    }.setLoadingView(ResourceUtils.getPleaseWaitText()));
        } else {
            Requester.request(Api.getApi1().getScanDeviceDetails(UserUtils.getKey(), entity.getMachineId(), entity.getMacType())
                    .flatMap(response -> fetchOtherDeviceDetail(entity, response)))
                    .subscribe(new ResponseObserver<GetOtherDeviceDetailResult>(this,
                            getString(R.string.qrcode_non_conformance_mac_hint)) {
                        @Override
                        public void dispose(int retCode, @Nullable GetOtherDeviceDetailResult result) {
                            super.dispose(retCode, result);
                            if (retCode < 1) {
                                return;
                            }
                            if (result == null) {
                                ToastUtils.showErrorToast(getString(R.string.qrcode_non_conformance_mac_hint));
                                return;
                            }

                            Intent intent = new Intent();
                            intent.putExtra("deviceId", entity.getMachineId());
                            intent.putExtra("deviceName", result.getMachineName());
                            intent.putExtra("deviceNo", result.getMachineSN());
                            intent.putExtra("isMonitor", false);
                            setResult(RESULT_OK, intent);
                            closeAct();
                        }
                    }.setLoadingView(ResourceUtils.getPleaseWaitText()));
        }
    }

    /**
     * Short-circuits when the scan record marks the device invalid: a locally built response with
     * code "0" and the device_invalid_hint message replaces the detail call. A scan record that is
     * itself not valid, or has no data, does not stop the chain, and the detail request still goes
     * out.
     */
    private ObservableSource<Response<GetMonitorDeviceDetailResult>> fetchMonitorDeviceDetail(ScanDeviceEntity entity, Response<ScanDeviceDetailEntity> response) throws Throwable {
        Response<GetMonitorDeviceDetailResult> newResponse = new Response<>();
        if (response.isValid() && response.getData() != null && response.getData().isInvalid()) {
            newResponse.setCode("0");
            newResponse.setMsg(getString(R.string.device_invalid_hint));
            return Observable.just(newResponse);
        }
        return Api.getApi1().getMonitorDeviceDetail(UserUtils.getKey(), entity.getMachineId(), null);
    }

    /**
     * Same invalid-device short-circuit as fetchMonitorDeviceDetail, ending in the other-device
     * detail call instead.
     */
    private ObservableSource<Response<GetOtherDeviceDetailResult>> fetchOtherDeviceDetail(ScanDeviceEntity entity, Response<ScanDeviceDetailEntity> response) throws Throwable {
        Response<GetOtherDeviceDetailResult> newResponse = new Response<>();
        if (response.isValid() && response.getData() != null && response.getData().isInvalid()) {
            newResponse.setCode("0");
            newResponse.setMsg(getString(R.string.device_invalid_hint));
            return Observable.just(newResponse);
        }
        return Api.getApi1().getOtherDeviceDetail(UserUtils.getKey(), entity.getMachineId());
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void onRightClick(View view) {
        onAddClick();
    }

    /**
     * Pull-to-refresh passes false, so it uses the default strategy 0 rather than a forced one.
     */
    private void onRefresh(RefreshLayout refreshLayout2) {
        loadDeviceList(false);
    }

    /**
     * 应用按钮权限
     */
    private void applyButtonPermissions(String otherAddPermission, String groupAddPermission,
                                        String monitorReadPermission, List permissions) {
        if (ButtonPermissionUtils.hasPermissionInResult(otherAddPermission, permissions)) {
            hasOtherAddPermission = true;
        }
        if (ButtonPermissionUtils.hasPermissionInResult(groupAddPermission, permissions)) {
            hasGroupAddPermission = true;
        }
        if (ButtonPermissionUtils.hasPermissionInResult(monitorReadPermission, permissions)) {
            // Loading before the flag is assigned still works because the field starts as true, so
            // the manage-mode guard in loadDeviceList passes.
            loadDeviceList(!inShowUnderRepair);
            hasMonitorReadPermission = true;
        } else {
            // Choose modes skip the hint, since their loading ignores this flag.
            if (!chooseMode && !multiChooseMode) {
                ButtonPermissionUtils.showNoPermissionHint();
            }
            hasMonitorReadPermission = false;
        }
    }

    /**
     * 处理扫码结果
     */
    private void handleScanResult(ScanResult result) {
        if (result.isCanceled()) {
            return;//取消扫描
        }

        ScanDeviceEntity scanDeviceEntity = QrCodeParser.parseMachineEntity(result.getContent());

        if (scanDeviceEntity == null || TextUtils.isEmpty(scanDeviceEntity.getMachineId())) {
            ToastUtils.showNormalToast(getString(R.string.qrcode_non_conformance_mac_hint));
            return;
        }

        // A QR code from another workshop is rejected with a hint naming the current workshop;
        // business keys other than IMM, CNC and ASSEMBLY are rejected without a toast.
        if (!UserSession.getBusinessKey().equals(scanDeviceEntity.getSystemType())) {
            //不是当前车间的二维码
            switch (UserSession.getBusinessKey()) {
                case "IMM":
                    ToastUtils.showNormalToast(String.format(getString(R.string.qrcode_non_conformance_workshop_rechoose_hint), getString(R.string.imm_work_shop_label)));
                    break;
                case "CNC":
                    ToastUtils.showNormalToast(String.format(getString(R.string.qrcode_non_conformance_workshop_rechoose_hint), getString(R.string.cnc_work_shop_label)));
                    break;
                case "ASSEMBLY":
                    ToastUtils.showNormalToast(String.format(getString(R.string.qrcode_non_conformance_workshop_rechoose_hint), getString(R.string.assembly_work_shop_label)));
                    break;
                default:
                    break;
            }
            return;
        }

        // 获取设备详情
        handleScannedDevice(scanDeviceEntity);
    }

    /**
     * Network-side mapper that turns the raw monitor and other lists into the sorted structure the
     * tabs display. Only a "1" code with data is converted; any other response is passed on as a
     * copy without new data being set.
     */
    private Response<DeviceListMapEntity> convertDeviceList(Response<DeviceListResult> response) throws Throwable {
        Response<DeviceListMapEntity> copyResponse = response.copy();
        if ("1".equals(response.getCode()) && response.getData() != null) {
            DeviceListResult result = response.getData();
            List<MonitorDeviceEntity> monitorList = result.getMonitor();
            List<OtherDeviceEntity> otherList = result.getOther();
            DeviceListMapEntity data = new DeviceListMapEntity();
            data.setLetterSortDisable(result.isLetterSortDisable());
            // The group list is fetched only for the three-page layout, and get() waits for it
            // inside this mapper; a null response leaves groups null.
            if (fragments.size() == 3) {
                Response<List<com.belnoria.xiaozhuge.data.api.entity.ListGroupsEntity>> res = Requester.request(Api.getApi1().listGroups(UserUtils.getKey(), MachineListConfig.getInstance().getModeKeys(), "")).get();
                data.setGroups(res == null ? null : res.getData());
            }
            if (monitorList != null && monitorList.size() > 0) {
                for (MonitorDeviceEntity item : monitorList) {
                    // Mold-associated devices are pinned under TOP_LETTER. With letter sort
                    // disabled, the rest share OTHER_LETTER and lose their full letters, so
                    // TOP_LETTER and OTHER_LETTER become the only letters among monitor items.
                    if (item.isAssociatedMold()) {
                        item.setSortLetter(IndexBarUtils.TOP_LETTER);
                    } else if (result.isLetterSortDisable()) {
                        item.setSortLetter(IndexBarUtils.OTHER_LETTER);
                    }
                    if (result.isLetterSortDisable()) {
                        item.setFullLetters("");
                    }
                }
                // A null or empty list is never set on data, which dispose treats as missing when
                // that tab is showing.
                data.setMonitor(IndexBarUtils.sortByLetter(monitorList));
            }
            if (otherList != null && otherList.size() > 0) {
                // Other devices get no pinning or letter override.
                data.setOther(IndexBarUtils.sortByLetter(otherList));
            }
            copyResponse.setData(data);
        }
        return copyResponse;
    }

    /**
     * 标记选择的设备
     */
    private Response<DeviceListMapEntity> markChosenDevices(Response<DeviceListMapEntity> response) throws Throwable {
        if (!chooseMode && !multiChooseMode) {
            return response;
        }
        if (response.getData() != null) {
            if (response.getData().getMonitor() != null && response.getData().getMonitor().getData() != null) {
                List<MonitorDeviceEntity> data = response.getData().getMonitor().getData();
                if (!CollectionUtils.isEmpty(data)) {
                    // 多选模式提报当前工作，只能选择设备类型相同的设备
                    if (multiChooseMode && chooseForSubmitCurrentWork) {
                        // The reference type comes from the first chosenData id found in the list.
                        // For example, chosenData [A, B] with A of type X and B of type Y gives X.
                        // B is then marked not choosable and unchosen, along with every other
                        // device that is not of type X.
                        String deviceType = null;
                        if (!CollectionUtils.isEmpty(chosenData)) {
                            for (String id : chosenData) {
                                for (MonitorDeviceEntity entity : data) {
                                    if (StringUtils.equalsWithEmptyResult(entity.getMachineId(), id, false)) {
                                        entity.setChosen(true);
                                        if (deviceType == null) {
                                            deviceType = entity.getDeviceType();
                                        }
                                        break;
                                    }
                                }
                            }
                        }

                        // If no chosen id matched, deviceType stays null and notCouldChosen is
                        // left as the entities arrived.
                        if (deviceType != null) {
                            for (MonitorDeviceEntity entity : data) {
                                entity.setNotCouldChosen(!deviceType.equals(entity.getDeviceType()));
                                // 如果设备更新了为不可选，但是在已选择列表中，那么需要移除已选择列表
                                if (entity.isNotCouldChosen() && entity.isChosen()) {
                                    entity.setChosen(false);
                                }
                            }
                        }
                    } else {
                        if (!CollectionUtils.isEmpty(chosenData)) {
                            for (String id : chosenData) {
                                for (MonitorDeviceEntity entity : data) {
                                    if (StringUtils.equalsWithEmptyResult(entity.getMachineId(), id, false)) {
                                        entity.setChosen(true);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if (response.getData().getOther() != null && response.getData().getOther().getData() != null) {
                List<OtherDeviceEntity> data = response.getData().getOther().getData();
                // Other devices carry no type restriction, even in submit-current-work mode.
                if (!CollectionUtils.isEmpty(chosenData) && !CollectionUtils.isEmpty(data)) {
                    for (String id : chosenData) {
                        for (OtherDeviceEntity entity : data) {
                            if (StringUtils.equalsWithEmptyResult(entity.getMachineId(), id, false)) {
                                entity.setChosen(true);
                                break;
                            }
                        }
                    }
                }
            }
        }
        return response;
    }

    /**
     * 标题栏右侧按钮点击事件
     */
    private void onAddClick() {
        if (multiChooseMode) {
            Intent intent = new Intent();
            // The casts expect the monitor fragment at 0 and the other-device fragment at 1, which
            // is how initData builds the list.
            List<MonitorDeviceEntity> monitorList = ((GF_MonitorDeviceFragment) fragments.get(0)).getChosenEntities();
            List<OtherDeviceEntity> otherList = ((GF_OtherDeviceFragment) fragments.get(1)).getChosenEntities();
            // With nothing chosen the result is still RESULT_OK, just without the returnData
            // extra.
            if ((monitorList != null && monitorList.size() > 0) || (otherList != null && otherList.size() > 0)) {
                DeviceListResult data = new DeviceListResult();
                data.setMonitor(monitorList);
                data.setOther(otherList);
                intent.putExtra("returnData", data);
            }
            setResult(RESULT_OK, intent);
            closeAct();
        } else if (chooseForFix) {
            // 扫码
            ScanNavigator.scanDeviceCode(context, this::handleScanResult);
        } else {
            switch (viewPager.getCurrentItem()) {
                // Adding a monitor device has no check here; on tab 0 the button is shown only
                // when hasAddDevicePermission is true. Request code 1 makes onActivityResult
                // reload the list.
                case 0:
                    startActWithIntentForResult(new Intent(context, GF_AddMonitorDeviceActivity.class), 1);
                    break;
                case 1:
                    if (!hasOtherAddPermission) {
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
     * 加载设备列表
     */
    private void loadDeviceList(boolean isForceRefresh) {
        Observable<Response<DeviceListResult>> observable;
        // Stays -1 in manage mode; choose modes override it with 1000 * 60 * 5 = 300000 ms, five
        // minutes.
        long expires = -1L;
        int strategy;

        // 选择模式获取数据的接口不一样
        if (chooseMode || multiChooseMode) {
            // 选择模式下缓存5分钟过期
            expires = 1000 * 60 * 5L;
            strategy = isForceRefresh ? 3 : 0;
            // Single choose uses the relation-filtered request; multi choose reuses the plain
            // device list.
            observable = chooseMode ? Api.getApi1().getDeviceListChoose(UserUtils.getKey(), relMoldId, relMacId)
                    : Api.getApi1().getDeviceList(UserUtils.getKey());
        } else {
            // Without monitor read access, manage mode sends no request and only stops the refresh
            // animation.
            if (!hasMonitorReadPermission) {
                ButtonPermissionUtils.showNoPermissionHint();
                refreshLayout.finishRefresh();
                return;
            }
            strategy = isForceRefresh ? 2 : 0;
            observable = Api.getApi1().getDeviceList(UserUtils.getKey());
        }

        // convertDeviceList is attached through netMap and markChosenDevices through map, so
        // chosen state is applied to the converted structure.
        Requester.request(observable)
                .cacheKey(this.cacheKey)
                .requestStrategy(strategy)
                .expires(expires)
                .forceUpdateCache(true)
                .netMap(this::convertDeviceList)
                .map(this::markChosenDevices)
                .subscribe(new ResponseObserver<DeviceListMapEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int retCode, @Nullable DeviceListMapEntity data) {
                        if (retCode < 1) {
                            return;
                        }

                        // With no data at all, every tab is cleared, and the fragment indexes
                        // depend on whether a group page exists.
                        if (data == null) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));

                            GF_BaseFragment monitorFgm = fragments.get(0);
                            monitorFgm.updateData(null, false);

                            if (fragments.size() == 3) {
                                GF_BaseFragment groupFgm = fragments.get(1);
                                groupFgm.updateData(new ArrayList<>());

                                GF_BaseFragment otherFgm = fragments.get(2);
                                otherFgm.updateData((Object) null);
                            } else {
                                GF_BaseFragment otherFgm = fragments.get(1);
                                otherFgm.updateData((Object) null);
                            }
                            return;
                        }

                        // Only the visible tab's missing list raises a toast; the other-device tab
                        // sits at index 2 with three pages and at 1 with two. All fragments are
                        // still updated below, null lists included.
                        if (data.getMonitor() == null && viewPager.getCurrentItem() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                        } else if (data.getOther() == null && viewPager.getCurrentItem() == (fragments.size() == 3 ? 2 : 1)) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                        } else if (data.getGroups() == null && fragments.size() == 3 && viewPager.getCurrentItem() == 1) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                        }

                        GF_BaseFragment monitorFgm = fragments.get(0);
                        // The monitor tab also receives the letter-sort flag and the add
                        // permission.
                        monitorFgm.updateData(data.getMonitor(), data.isLetterSortDisable(), hasAddDevicePermission);

                        if (fragments.size() == 3) {
                            GF_BaseFragment groupFgm = fragments.get(1);
                            groupFgm.updateData(data.getGroups());
                            GF_BaseFragment otherFgm = fragments.get(2);
                            otherFgm.updateData(data.getOther());
                        } else {
                            GF_BaseFragment otherFgm = fragments.get(1);
                            otherFgm.updateData(data.getOther());
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    public void initData() {
        chooseMode = getIntent().getBooleanExtra("choose", false);
        multiChooseMode = getIntent().getBooleanExtra("isMultiChooseMode", false);
        relMoldId = getIntent().getStringExtra("relMoldId");
        relMacId = getIntent().getStringExtra("relMacId");
        boolean onlyChooseMonitor = getIntent().getBooleanExtra("onlyChooseMonitor", false);
        inShowUnderRepair = getIntent().getBooleanExtra("inShowUnderRepair", false);
        chosenData = getIntent().getStringArrayListExtra("chosenData");
        chooseForFix = getIntent().getBooleanExtra("chooseForFix", false);
        chooseForSubmitCurrentWork = getIntent().getBooleanExtra("chooseForSubmitCurrentWork", false);
        boolean isMonitorAllSelect = getIntent().getBooleanExtra("isMonitorAllSelect", false);
        boolean isOtherAllSelect = getIntent().getBooleanExtra("isOtherAllSelect", false);

        String title = getIntent().getStringExtra("title");
        // A caller-supplied title wins; otherwise the title follows the mode.
        if (!TextUtils.isEmpty(title)) {
            titleBar.getTvTitle().setText(title);
        } else {
            if (!chooseMode && !multiChooseMode) {
                titleBar.getTvTitle().setText(getString(R.string.device_manage_list_text));
            } else {
                titleBar.getTvTitle().setText(getString(R.string.choose_device_label));
            }
        }

        // The cache key is fixed here, before the loadDeviceList call near the end of this method.
        if (chooseMode || multiChooseMode) {
            this.cacheKey = DataCacheUtils.generateRequestCacheKey("getDeviceListChoose",
                    relMoldId,
                    relMacId);
        } else {
            this.cacheKey = DataCacheUtils.generateRequestCacheKey("getDeviceList");
        }

        // Right button per mode: a text button in multi choose, a scan icon in choose-for-fix,
        // hidden in plain choose. In manage mode it stays hidden until add permission or a later
        // tab shows it.
        if (multiChooseMode) {
            titleBar.getLlRight().setVisibility(View.VISIBLE);
            titleBar.getIvRight().setVisibility(View.GONE);
            titleBar.getTvRight().setVisibility(View.VISIBLE);
        } else if (chooseMode) {
            if (!chooseForFix) {
                titleBar.getLlRight().setVisibility(View.GONE);
            } else {
                titleBar.getLlRight().setVisibility(View.VISIBLE);
                titleBar.getIvRight().setVisibility(View.VISIBLE);
                titleBar.getIvRight().setImageResource(R.drawable.scanbtn);
                titleBar.getTvRight().setVisibility(View.GONE);
            }
        } else {
            titleBar.getLlRight().setVisibility(View.GONE);
            titleBar.getIvRight().setVisibility(View.VISIBLE);
            titleBar.getTvRight().setVisibility(View.GONE);
        }

        // 选择模式和批量选择模式无需判断是否有增加权限
        if (!chooseMode && !multiChooseMode) {
            requestAddDevicePermission();
        }

        // Tab titles depend only on chooseMode, so multi choose uses the non-choose-mode titles.
        String[] titles = getResources().getStringArray(chooseMode ? R.array.manage_device_names
                : R.array.manage_device_names_non_choose_mode);
        fragments = new ArrayList<>();
        // Both fragments receive the mode flags plus the "IMM" argument.
        fragments.add(GF_MonitorDeviceFragment.newInstance(chooseMode, multiChooseMode,
                inShowUnderRepair, chooseForSubmitCurrentWork, isMonitorAllSelect, "IMM"));
        fragments.add(GF_OtherDeviceFragment.newInstance(chooseMode, multiChooseMode,
                isOtherAllSelect, "IMM"));

        // An offscreen limit equal to the page count keeps every page retained once it has been
        // created.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments,
                Arrays.asList(titles)));
        indicator.setViewPager(viewPager);
        indicator.setCurrentItem(0, false);

        // Monitor-only selection locks swiping and hides the indicator, keeping the user on tab 0.
        if (onlyChooseMonitor) {
            viewPager.setNoScroll(true);
            indicator.setVisibility(View.GONE);
        } else {
            viewPager.setNoScroll(false);
        }

        // Choose modes load at once; manage mode waits for applyButtonPermissions.
        if (chooseMode || multiChooseMode) {
            // inShowUnderRepair turns off the forced refresh, so the default strategy applies.
            loadDeviceList(!inShowUnderRepair);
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
                // Choose modes keep the right-button state that initData set.
                if (multiChooseMode || chooseMode) {
                    return;
                }

                if (position == 0) {
                    // multiChooseMode is always false past the early return, so visibility here
                    // depends on hasAddDevicePermission alone.
                    titleBar.getLlRight().setVisibility(hasAddDevicePermission || multiChooseMode ? View.VISIBLE : View.GONE);
                    ButtonPermissionUtils.setImageViewEnable(titleBar.getIvRight(), hasAddDevicePermission);
                } else {
                    // Later tabs always show the button, and its icon is enabled by that tab's add
                    // permission. With three pages, index 1 uses the group permission.
                    titleBar.getLlRight().setVisibility(View.VISIBLE);
                    if (fragments.size() == 3) {
                        ButtonPermissionUtils.setImageViewEnable(titleBar.getIvRight(), position == 1 ? hasGroupAddPermission : hasOtherAddPermission);
                    } else {
                        ButtonPermissionUtils.setImageViewEnable(titleBar.getIvRight(), hasOtherAddPermission);
                    }
                }
            }
        });
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        indicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.view_pager);
        refreshLayout = findViewById(R.id.refresh);
        // The whole list arrives in one request, so load-more is turned off.
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * 设置当前刷新器是否可用
     */
    public void setRefreshEnabled(boolean enabled) {
        // refreshLayout is assigned only in initView; a call before that is ignored.
        if (refreshLayout == null) {
            return;
        }

        refreshLayout.setEnabled(enabled);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Code 1 comes from the add screens started in onAddClick, and 2 is accepted as well;
            // either way the reload is not forced.
            if (requestCode == 1 || requestCode == 2) {
                loadDeviceList(false);
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        PermissionModal.FunctionBean function = ButtonPermissionUtils.getFunctions();
        if (function == null) {
            return;
        }

        String monitorReadPermission = function.getDeviceManageMonitor().getRead();
        String otherAddPermission = function.getDeviceManageOther().getAdd();
        String groupAddPermission = function.getDeviceManageGroup().getAdd();
        ButtonPermissionUtils.hasPermission(this, result -> applyButtonPermissions(otherAddPermission, groupAddPermission, monitorReadPermission, result), otherAddPermission, groupAddPermission, monitorReadPermission);
    }
}
