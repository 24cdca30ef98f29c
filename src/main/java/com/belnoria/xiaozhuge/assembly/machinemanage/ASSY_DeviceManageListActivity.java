/*
 * Shows a device list screen in two kinds of mode. In management mode the user browses production
 * lines and other devices and can open add screens. In the choose modes (single, multi-select,
 * relation, repair) the user picks devices, and the pick goes back to the caller through
 * setResult. Intent extras read in initData set the mode, title, right title button, cache key and
 * any locked pager tab, while permission results from initViews and requestAddDevicePermission set
 * flags that the page-change handler, onAddClick and loadDeviceList read later. loadDeviceList
 * fetches one combined list, turns it into index-bar data, marks preselected items and hands each
 * part to its pager fragment; a scan in repair mode instead looks up one device and returns it.
 */
package com.belnoria.xiaozhuge.assembly.machinemanage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.belnoria.indexbar.IndexBarUtils;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.machinemanage.model.ASSY_DeviceListEntity;
import com.belnoria.xiaozhuge.assembly.machinemanage.model.ASSY_DeviceListMapEntity;
import com.belnoria.xiaozhuge.assembly.machinemanage.model.ASSY_OtherDeviceDetailEntity;
import com.belnoria.xiaozhuge.assembly.machinemanage.model.ASSY_OtherDeviceEntity;
import com.belnoria.xiaozhuge.assembly.machinemanage.model.ASSY_ProductionLineDetailEntity;
import com.belnoria.xiaozhuge.assembly.machinemanage.model.ASSY_ProductionLineEntity;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.MachineListConfig;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.scan.ScanNavigator;
import com.belnoria.xiaozhuge.common.utils.scan.QrCodeParser;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.adapter.FragmentListPagerAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.cache.DataCacheUtils;
import com.belnoria.xiaozhuge.data.api.entity.ScanDeviceEntity;
import com.belnoria.xiaozhuge.data.api.model.GetAddDevicePermissionResult;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.PageChangeListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.NoScrollViewPager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.Indicator;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

import scanner.ScanResult;

/**
 * All screen state lives in fields. The pager fragments are created once in initData and then
 * addressed by index: index 0 is the production line page and index 1 the other device page.
 */
public class ASSY_DeviceManageListActivity extends BaseOrientationActivity {

    /**
     * Starts true, so nothing blocks a list load before the permission callback runs. It is set
     * false only when monitor read permission is missing, and after that management-mode loads
     * just show the no-permission hint.
     */
    private boolean hasListPermission = true;
    /**
     * Set by requestAddDevicePermission. It decides the right button on the first tab and is
     * passed to the production line fragment with each list result.
     */
    private boolean hasAddDevicePermission = false;

    private TitleBar titleBar;
    private Indicator indicator;
    private NoScrollViewPager viewPager;
    private SmartRefreshLayout refreshLayout;
    /**
     * Filled once in initData. The list callbacks, onAddClick and the page-change handler all
     * index into it directly.
     */
    private List<GF_BaseFragment> fragments;

    // 是否是选择设备模式
    private boolean chooseMode;
    private boolean multiChooseMode;// 是否是多选模式

    /**
     * When set, initData also turns chooseMode on, and loadDeviceList switches to
     * loadRelationMachines instead of the normal device list.
     */
    private boolean chooseStatusRelationMac;// 是否是单选状态关联设备

    /**
     * Passed to the choose-list endpoint and folded into the choose cache key, so each relation
     * keeps its own cached list. Both are null when the caller supplies no such extras.
     */
    private String relWorkCenterId;
    private String relMacId;
    // 是否是选择设备(用于保养，用于互斥)
    private boolean chooseForProtect;
    // 是否是选择设备(用于维修，用于互斥)
    private boolean chooseForFix;
    // 是否选择"维修"中的设备
    private boolean inShowUnderRepair;
    // 已选中的设备ID
    private List<String> chosenData;
    /**
     * Forwarded unchanged to both fragments; this class reads it nowhere else.
     */
    private String chooseBusinessDevice;
    /**
     * Set once in initData and reused by every loadDeviceList call, including pull-to-refresh. A
     * refresh skips the cache only through the strategy value it passes.
     */
    private String cacheKey;
    /**
     * canAddGroup and canAddOther both start false, and only the permission callback in initViews
     * can turn them on. canAddOther blocks the other-device add screen, and both set the right
     * icon's enabled state when the page changes.
     */
    private boolean canAddGroup = false;
    private boolean canAddOther = false;

    @Override
    protected void initViews() {
        // Reads the permission codes for monitor read, other-device add and group add, then checks
        // all three in one call. With no function config the method returns early and every
        // permission flag keeps its default.
        super.initViews();
        PermissionModal.FunctionBean functionBean = ButtonPermissionUtils.getFunctions();
        if (functionBean == null) {
            return;
        }
        String monitorRead = functionBean.getDeviceManageMonitor().getRead();
        String otherAdd = functionBean.getDeviceManageOther().getAdd();
        String otherGroup = functionBean.getDeviceManageGroup().getAdd();
        // The callback result is tested once per code. In management mode this is the only startup
        // path that loads the list, so the first fetch waits until read access is confirmed.
        ButtonPermissionUtils.hasPermission(this, aBoolean -> {
            if (ButtonPermissionUtils.hasPermissionInResult(otherAdd, aBoolean)) {
                canAddOther = true;
            }
            if (ButtonPermissionUtils.hasPermissionInResult(otherGroup, aBoolean)) {
                canAddGroup = true;
            }
            if (ButtonPermissionUtils.hasPermissionInResult(monitorRead, aBoolean)) {
                //不是维修或者保养选择设备
                loadDeviceList(!inShowUnderRepair && !chooseForFix && !chooseForProtect);
                hasListPermission = true;
            } else {
                // Choose modes stay silent when read access is missing; only management mode shows
                // the hint.
                if (!chooseMode && !multiChooseMode) {
                    ButtonPermissionUtils.showNoPermissionHint();
                }
                hasListPermission = false;
            }
        }, otherAdd, otherGroup, monitorRead);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_device_manage_list;
    }

    @Override
    public void initData() {
        // An absent extra falls back to false or null, so a plain launch opens management mode
        // with no preselection.
        chooseMode = getIntent().getBooleanExtra("choose", false);
        multiChooseMode = getIntent().getBooleanExtra("isMultiChooseMode", false);
        relWorkCenterId = getIntent().getStringExtra("relWorkCenterId");
        relMacId = getIntent().getStringExtra("relMacId");
        boolean onlyChooseMonitor = getIntent().getBooleanExtra("onlyChooseMonitor", false);
        boolean onlyChooseOther = getIntent().getBooleanExtra("onlyChooseOther", false);
        chooseStatusRelationMac = getIntent().getBooleanExtra("isChooseStatusRelationMac", false);
        // Relation choosing is a single pick, so from here on it uses the choose-mode title, cache
        // key, tab names and right button handling.
        if (chooseStatusRelationMac) {
            chooseMode = true;
        }
        inShowUnderRepair = getIntent().getBooleanExtra("inShowUnderRepair", false);
        chosenData = getIntent().getStringArrayListExtra("chosenData");
        chooseForFix = getIntent().getBooleanExtra("chooseForFix", false);
        chooseForProtect = getIntent().getBooleanExtra("chooseForProtect", false);
        chooseBusinessDevice = getIntent().getStringExtra("chooseBusinessDevice");
        String titleStr = getIntent().getStringExtra("title");
        boolean isMonitorAllSelect = getIntent().getBooleanExtra("isMonitorAllSelect", false);
        boolean isOtherAllSelect = getIntent().getBooleanExtra("isOtherAllSelect", false);
        //标题
        if (!TextUtils.isEmpty(titleStr)) {
            titleBar.getTvTitle().setText(titleStr);
        } else {
            if (chooseMode || multiChooseMode) {
                // When only the monitor tab can be picked the production-line title is used; other
                // choose launches get the generic device title.
                titleBar.getTvTitle().setText(getString(onlyChooseMonitor ? R.string.choose_production_line_text : R.string.choose_device_label));
            } else {
                titleBar.getTvTitle().setText(getString(R.string.produce_line_manage_text));
            }
        }
        // relWorkCenterId and relMacId are part of the choose key, so each relation caches its
        // own list.
        cacheKey = (chooseMode || multiChooseMode)
                ? DataCacheUtils.generateRequestCacheKey("getDeviceListChoose", relWorkCenterId, relMacId)
                : DataCacheUtils.generateRequestCacheKey("getDeviceList");

        //右侧
        if (multiChooseMode) {
            // Multi-select shows a text button on the right, which onAddClick uses to confirm the
            // selection.
            titleBar.getLlRight().setVisibility(View.VISIBLE);
            titleBar.getIvRight().setVisibility(View.GONE);
            titleBar.getTvRight().setVisibility(View.VISIBLE);
        } else if (chooseMode) {
            // Repair choosing shows a scan icon, which onAddClick routes to the QR scanner; other
            // single choose modes hide the right button.
            if (chooseForFix) {
                titleBar.getLlRight().setVisibility(View.VISIBLE);
                titleBar.getIvRight().setVisibility(View.VISIBLE);
                titleBar.getIvRight().setImageResource(R.drawable.scanbtn);
                titleBar.getTvRight().setVisibility(View.GONE);
            } else {
                titleBar.getLlRight().setVisibility(View.GONE);
            }
        } else {
            // Management mode hides the right button here; requestAddDevicePermission or a page
            // change shows it later.
            titleBar.getLlRight().setVisibility(View.GONE);
            titleBar.getIvRight().setVisibility(View.VISIBLE);
            titleBar.getTvRight().setVisibility(View.GONE);
        }

        // Add permission only matters in management mode, where the right button opens add
        // screens.
        if (!chooseMode && !multiChooseMode) {
            requestAddDevicePermission();
        }

        //viewPager适配
        String[] deviceNames = getResources().getStringArray(chooseMode ? R.array.manage_device_names : R.array.manage_device_names_non_choose_mode);
        // The string array is picked by chooseMode alone, so a launch with only multiChooseMode
        // set uses the non-choose-mode array. The first tab title is then replaced with the
        // production line label for an assembly session, or the monitor label otherwise.
        deviceNames[0] = getString(UserSession.isAssembly() ? R.string.production_line_label : R.string.monitor_device_label);

        fragments = new ArrayList<>();
        fragments.add(ASSY_ProductionLineFragment.newInstance(chooseMode, multiChooseMode, inShowUnderRepair, isMonitorAllSelect, chooseBusinessDevice));
        fragments.add(ASSY_OtherDeviceFragment.newInstance(chooseMode, multiChooseMode, isOtherAllSelect, chooseBusinessDevice));

        // Keeps every page alive, so list results can be delivered to both fragments even when one
        // is off screen.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments, Arrays.asList(deviceNames)));
        indicator.setViewPager(viewPager);
        indicator.setCurrentItem(0, false);
        // Only-monitor locks the pager on tab 0 and only-other jumps to the last tab; both hide
        // the indicator and stop swiping. If both extras are set, only-monitor wins.
        if (onlyChooseMonitor) {
            viewPager.setNoScroll(true);
            indicator.setVisibility(View.GONE);
        } else if (onlyChooseOther) {
            indicator.setCurrentItem(fragments.size() - 1, false);
            viewPager.setNoScroll(true);
            indicator.setVisibility(View.GONE);
        } else {
            viewPager.setNoScroll(false);
        }

        //请求列表数据
        if (chooseMode || multiChooseMode) {
            // Under-repair, repair and maintenance picks pass false so the request skips the
            // cache; other choose loads may read it.
            boolean fromCache = !inShowUnderRepair && !chooseForFix && !chooseForProtect;//不是维修或者保养选择设备
            loadDeviceList(fromCache);
        }
    }

    private void requestAddDevicePermission() {
        Api.getAssembleApi().getAddDevicePermission().compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<GetAddDevicePermissionResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable GetAddDevicePermissionResult data) {
                        super.dispose(code, data);
                        // A response code below 1 counts as a failure and leaves
                        // hasAddDevicePermission false.
                        if (code < 1) {
                            return;
                        }
                        hasAddDevicePermission = data != null && data.isHavePermission();
                        // Shows the button when the user is already past the first tab or when
                        // permission was granted. This callback never hides it.
                        if (viewPager.getCurrentItem() >= 1 || hasAddDevicePermission) {
                            titleBar.getLlRight().setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onRightClick);
        viewPager.addOnPageChangeListener(new PageChangeListenerAdapter() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                //多选和单选模式不设置权限
                if (!multiChooseMode && !chooseMode) {
                    // On tab 0 the right button ends up visible and enabled only with the
                    // add-device permission; multiChooseMode is always false inside this branch.
                    if (position == 0) {
                        titleBar.getLlRight().setVisibility(View.VISIBLE);
                        ButtonPermissionUtils.setImageViewEnable(titleBar.getIvRight(), true);
                        titleBar.getLlRight().setVisibility(hasAddDevicePermission || multiChooseMode ? View.VISIBLE : View.GONE);
                        ButtonPermissionUtils.setImageViewEnable(titleBar.getIvRight(), hasAddDevicePermission);
                    } else {
                        // Other tabs always show the button. Its icon is enabled by canAddOther,
                        // or by canAddGroup on the middle page when three pages exist.
                        titleBar.getLlRight().setVisibility(View.VISIBLE);
                        if (fragments.size() == 3) {
                            ButtonPermissionUtils.setImageViewEnable(titleBar.getIvRight(), position == 1 ? canAddGroup : canAddOther);
                        } else {
                            ButtonPermissionUtils.setImageViewEnable(titleBar.getIvRight(), canAddOther);
                        }
                    }
                }
            }
        });
        refreshLayout.setOnRefreshListener(this::onRefresh);


    }

    /**
     * Passes false so the request skips the cache read. In management mode, missing list
     * permission ends the refresh at once inside loadDeviceList.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadDeviceList(false);
    }

    private void onRightClick(View view) {
        onAddClick();
    }

    /**
     * Handles the right title button by mode: multi-select returns the picks, repair choosing
     * starts a scan, and management mode opens the add screen for the current tab with request
     * code 1.
     */
    private void onAddClick() {
        if (multiChooseMode) {
            Intent intent = new Intent();
            List<ASSY_ProductionLineEntity> monitorList = ((ASSY_ProductionLineFragment) fragments.get(0)).getChosenData();
            List<ASSY_OtherDeviceEntity> otherList = ((ASSY_OtherDeviceFragment) fragments.get(1)).getChosenItems();
            // returnData is attached only when either list has items. An empty selection still
            // finishes with RESULT_OK and an intent without that extra.
            if ((monitorList != null && monitorList.size() > 0) || (otherList != null && otherList.size() > 0)) {
                ASSY_DeviceListEntity data = new ASSY_DeviceListEntity();
                data.setMonitor(monitorList);
                data.setOther(otherList);
                intent.putExtra("returnData", data);
            }
            setResult(RESULT_OK, intent);
            closeAct();
            return;
        } else if (chooseForFix) {
            //扫码选择设备
            ScanNavigator.scanDeviceCode(context, this::handleScanResult);
        } else {
            switch (viewPager.getCurrentItem()) {
                case 0:
                    // Access to this screen depends on the right button's state, which the
                    // add-device permission sets on tab 0.
                    startActWithIntentForResult(new Intent(context, ASSY_AddProductionLineActivity.class), 1);
                    break;
                case 1:
                    //添加其他设备
                    if (!canAddOther) {
                        ButtonPermissionUtils.showNoPermissionHint();
                        return;
                    }
                    // Request code 1 makes onActivityResult reload the list from the network when
                    // the add screen returns RESULT_OK.
                    startActWithIntentForResult(new Intent(context, ASSY_AddOtherDeviceActivity.class), 1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Checks run in order: a cancelled scan, then a code that won't parse or has no machine id,
     * then a mismatch between the code's system type and the session's business key. Every failure
     * stops with a toast, except a cancel or an unrecognised session key, which stop silently.
     */
    private void handleScanResult(ScanResult result) {
        if (result.isCanceled()) return;
        ScanDeviceEntity scanDeviceEntity = QrCodeParser.parseMachineEntity(result.getContent());
        if (scanDeviceEntity == null || TextUtils.isEmpty(scanDeviceEntity.getMachineId())) {
            ToastUtils.showNormalToast(getString(R.string.qrcode_non_conformance_mac_hint));
            return;
        }
        // Example: a session key of CNC scanning a code whose system type is IMM shows the
        // rechoose hint naming the CNC workshop, then returns.
        if (!UserSession.getBusinessKey().equals(scanDeviceEntity.getSystemType())) {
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

        // Mac type "0" is treated as a monitor device and returns isMonitor true. Any other type,
        // including null, takes the other-device branch.
        if ("0".equals(scanDeviceEntity.getMacType())) {
            // The scan lookup runs first. If it reports the device as invalid, a built response
            // with code "0" and the invalid-device message takes the place of the detail call, so
            // the detail request is never sent; a failed or empty lookup still falls through to
            // the detail request.
            Requester.request(Api.getApi1().getScanDeviceDetails(UserUtils.getKey(), scanDeviceEntity.getMachineId(), scanDeviceEntity.getMacType())
                    .flatMap(
                            deviceResponse -> {
                                Response<ASSY_ProductionLineDetailEntity> responseResult = new Response<>();
                                if (deviceResponse.isValid() && deviceResponse.getData() != null) {
                                    if (deviceResponse.getData().isInvalid()) {
                                        responseResult.setCode("0");
                                        responseResult.setMsg(getString(R.string.device_invalid_hint));
                                        return Observable.just(responseResult);
                                    }
                                }
                                return Api.getAssembleApi().getMonitorDeviceDetail(scanDeviceEntity.getMachineId());
                            })).subscribe(new ResponseObserver<ASSY_ProductionLineDetailEntity>(this, getString(R.string.qrcode_non_conformance_mac_hint)) {
                @Override
                public void dispose(int code, @Nullable ASSY_ProductionLineDetailEntity data) {
                    super.dispose(code, data);
                    if (code < 1) {
                        return;
                    }
                    if (data == null) {
                        ToastUtils.showErrorToast(getString(R.string.qrcode_non_conformance_mac_hint));
                        return;
                    }
                    // The caller receives the scanned id plus the detail's name and serial number,
                    // and then the screen closes.
                    Intent intent = new Intent();
                    intent.putExtra("deviceId", scanDeviceEntity.getMachineId());
                    intent.putExtra("deviceName", data.getMachineName());
                    intent.putExtra("deviceNo", data.getMachineSN());
                    intent.putExtra("isMonitor", true);
                    ASSY_DeviceManageListActivity.this.setResult(RESULT_OK, intent);
                    closeAct();
                }
            }.setLoadingView(ResourceUtils.getPleaseWaitText()));
        } else {
            // The same two-step lookup as the monitor branch, but against the other-device detail
            // endpoint and returning isMonitor false.
            Requester.request(Api.getApi1().getScanDeviceDetails(UserUtils.getKey(), scanDeviceEntity.getMachineId(), scanDeviceEntity.getMacType())
                    .flatMap(
                            deviceResponse -> {
                                Response<ASSY_OtherDeviceDetailEntity> responseResult = new Response<>();
                                if (deviceResponse.isValid() && deviceResponse.getData() != null) {
                                    if (deviceResponse.getData().isInvalid()) {
                                        responseResult.setCode("0");
                                        responseResult.setMsg(getString(R.string.device_invalid_hint));
                                        return Observable.just(responseResult);
                                    }
                                }
                                return Api.getAssembleApi().getAssemblyOtherDeviceDetail(scanDeviceEntity.getMachineId());
                            }))
                    .subscribe(new ResponseObserver<ASSY_OtherDeviceDetailEntity>(this, getString(R.string.qrcode_non_conformance_mac_hint)) {
                        @Override
                        public void dispose(int code, @Nullable ASSY_OtherDeviceDetailEntity data) {
                            super.dispose(code, data);
                            if (code < 1) {
                                return;
                            }
                            if (data == null) {
                                ToastUtils.showErrorToast(getString(R.string.qrcode_non_conformance_mac_hint));
                                return;
                            }
                            Intent intent = new Intent();
                            intent.putExtra("deviceId", scanDeviceEntity.getMachineId());
                            intent.putExtra("deviceName", data.getMachineName());
                            intent.putExtra("deviceNo", data.getMachineSN());
                            intent.putExtra("isMonitor", false);
                            ASSY_DeviceManageListActivity.this.setResult(RESULT_OK, intent);
                            closeAct();
                        }
                    }.setLoadingView(ResourceUtils.getPleaseWaitText()));
        }
    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * Public so code outside this activity can turn pull-to-refresh on or off; the null check
     * covers calls made before initView binds the layout.
     */
    public void setRefreshEnabled(boolean enable) {
        if (refreshLayout == null) return;
        refreshLayout.setEnabled(enable);
    }

    /**
     * Relation choosing diverts to loadRelationMachines. Choose modes use an expiry of 300000 with
     * strategy 3 when the cache is allowed and 0 otherwise. Management mode keeps expiry -1, uses
     * strategy 2 or 0, and first requires list permission.
     */
    private void loadDeviceList(boolean fromCache) {
        if (chooseStatusRelationMac) {
            loadRelationMachines();
            return;
        }
        int requestStrategy;
        long expires = -1L;
        if (chooseMode || multiChooseMode) {
            expires = 300000L;
            requestStrategy = fromCache ? 3 : 0;
        } else {
            if (!hasListPermission) {
                ButtonPermissionUtils.showNoPermissionHint();
                refreshLayout.finishRefresh();
                return;
            }
            requestStrategy = fromCache ? 2 : 0;
        }

        // Only chooseMode selects the relation-filtered endpoint. A multi-select launch without
        // chooseMode calls the plain list but still uses the choose cache key.
        Observable<Response<ASSY_DeviceListEntity>> deviceListApi = chooseMode ?
                Api.getAssembleApi().getDeviceListChoose(relWorkCenterId, relMacId) :
                Api.getAssembleApi().getDeviceList();
        Requester.request(deviceListApi)
                .cacheKey(cacheKey).requestStrategy(requestStrategy).expires(expires)
                .netMap(deviceListResponse -> {
                    // Reshapes the raw response into the map entity. If the code is not "1" or
                    // there is no data, the copy is returned without mapped data.
                    Response<ASSY_DeviceListMapEntity> newResp = deviceListResponse.copy();
                    if ("1".equals(deviceListResponse.getCode())
                            && deviceListResponse.getData() != null) {
                        ASSY_DeviceListEntity responseData = deviceListResponse.getData();
                        List<ASSY_ProductionLineEntity> productionLines = responseData.getMonitor();
                        List<ASSY_OtherDeviceEntity> otherDevices = responseData.getOther();
                        ASSY_DeviceListMapEntity newResponseData = new ASSY_DeviceListMapEntity();
                        newResponseData.setLetterSortDisable(responseData.isLetterSortDisable());

                        if (fragments.size() == 3) {
                            // Groups are fetched inside this mapping step and stored as returned;
                            // a null group response stores null.
                            Response groupResponse = (Response) Requester.request(Api.getApi1().listGroups(
                                    UserUtils.getKey(), MachineListConfig.getInstance().getModeKeys(), "")).get();
                            newResponseData.setGroups(groupResponse == null ? null : (List) groupResponse.getData());
                        }

                        // With letter sorting disabled, a line tied to a work order gets the
                        // work-order marker and any other line gets the no-sort marker, and both
                        // have full letters set to empty. With sorting enabled, only work-order
                        // lines get a forced marker and the rest keep their letters.
                        if (productionLines != null && productionLines.size() > 0) {
                            for (ASSY_ProductionLineEntity productionLineEntity : productionLines) {
                                if (productionLineEntity.isAssociatedWorkOrder()) {
                                    productionLineEntity.setSortLetter(IndexBarUtils.ASSOCIATE_WORK_ORDER);
                                } else {
                                    if (responseData.isLetterSortDisable()) {
                                        productionLineEntity.setSortLetter(IndexBarUtils.NO_SORT_LETTER);
                                    }
                                }

                                if (responseData.isLetterSortDisable()) {
                                    productionLineEntity.setFullLetters("");
                                }
                            }
                            newResponseData.setMonitor(IndexBarUtils.buildIndexData(productionLines));
                        }

                        // An empty or null list leaves setOther uncalled; dispose shows the
                        // no-data toast when getOther returns null while that tab is shown.
                        if (otherDevices != null && otherDevices.size() > 0) {
                            newResponseData.setOther(IndexBarUtils.buildIndexData(otherDevices));
                        }
                        newResp.setData(newResponseData);
                    }
                    return newResp;
                }).map(listResponse -> {
            // Choose modes mark each item chosen when its machine id is in chosenData. With no
            // preselection, or an empty list, the flags are left as received.
            if (chooseMode || multiChooseMode) {
                if (listResponse.getData() != null) {
                    if (listResponse.getData().getMonitor() != null && listResponse.getData().getMonitor().getData() != null) {
                        List<ASSY_ProductionLineEntity> monitor = listResponse.getData().getMonitor().getData();
                        if (!CollectionUtils.isEmpty(monitor) && !CollectionUtils.isEmpty(chosenData)) {
                            for (ASSY_ProductionLineEntity entity : listResponse.getData().getMonitor().getData()) {
                                entity.setChosen(chosenData.contains(entity.getMachineId()));
                            }
                        }
                    }
                    if (listResponse.getData().getOther() != null && listResponse.getData().getOther().getData() != null) {
                        List<ASSY_OtherDeviceEntity> other = listResponse.getData().getOther().getData();
                        if (!CollectionUtils.isEmpty(chosenData) && !CollectionUtils.isEmpty(other)) {
                            for (ASSY_OtherDeviceEntity entity : listResponse.getData().getOther().getData()) {
                                entity.setChosen(chosenData.contains(entity.getMachineId()));
                            }
                        }
                    }
                }
            }
            return listResponse;
        })
                .subscribe(new ResponseObserver<ASSY_DeviceListMapEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable final ASSY_DeviceListMapEntity data) {
                        // A code below 1 returns here and the fragments are not updated.
                        if (code < 1) {
                            return;
                        }
                        // A success with no mapped data shows the no-data toast and still sends
                        // empty values to every page.
                        if (data == null) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            fragments.get(0).onDataReceived(null, false);
                            if (fragments.size() == 3) {
                                fragments.get(1).onDataReceived(new ArrayList<>());
                                fragments.get(2).onDataReceived(new Object[]{null});
                            } else {
                                fragments.get(1).onDataReceived(new Object[]{null});
                            }
                            return;
                        }
                        // Only the visible tab can trigger the no-data toast, and at most one
                        // toast shows; every page then receives its part either way.
                        if (data.getMonitor() == null && viewPager.getCurrentItem() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                        } else if (data.getOther() == null && viewPager.getCurrentItem() == (fragments.size() == 3 ? 2 : 1)) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                        } else if (data.getGroups() == null && fragments.size() == 3 && viewPager.getCurrentItem() == 1) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                        }
                        // The first page also receives the letter-sort flag and the add-device
                        // permission.
                        fragments.get(0).onDataReceived(data.getMonitor(), data.isLetterSortDisable(), hasAddDevicePermission);
                        if (fragments.size() == 3) {
                            fragments.get(1).onDataReceived(data.getGroups());
                            fragments.get(2).onDataReceived(data.getOther());
                        } else {
                            fragments.get(1).onDataReceived(data.getOther());
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * 获取关联设备
     */
    private void loadRelationMachines() {
        Api.getAssembleApi().getRelationMachineList().compose(RxSchedulers.ioToMain()).subscribe(
                new ResponseObserver<List<ASSY_OtherDeviceEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable List<ASSY_OtherDeviceEntity> data) {
                        super.dispose(code, data);
                        // The refresh is finished before the code check, so a failed request also
                        // stops the refresh indicator.
                        refreshLayout.finishRefresh();
                        if (code < 1) {
                            return;
                        }

                        // The relation list goes to page 0, the production line fragment.
                        fragments.get(0).onDataReceived(data);
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText())
        );
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1 and 2 both reload from the network after RESULT_OK; this class itself starts its
        // add screens with code 1 only.
        if (requestCode == 1 || requestCode == 2) {
            if (resultCode == RESULT_OK) {
                loadDeviceList(false);
            }
        }
    }


    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        indicator = (Indicator) findViewById(R.id.indicator);
        viewPager = (NoScrollViewPager) findViewById(R.id.view_pager);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh);
        // Only pull-to-refresh is used; the list request has no page parameter.
        refreshLayout.setEnableLoadMore(false);
    }
}
