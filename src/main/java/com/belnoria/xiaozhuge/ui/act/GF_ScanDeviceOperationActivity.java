/*
 * Shows a device reached by scanning, together with the actions the current user may take on it.
 * initData reads the device id, device type and business type from the intent, sets the title,
 * creates an empty adapter and calls loadDeviceDetails. That method requests the device details,
 * runs fetchPermissions inside the same request chain, and then fills the views and rebuilds the
 * action list in the observer. Tapping a list entry starts the screen matching the entry's type.
 * initEvent attaches a listener to functionAdapter, so it depends on initData having created the
 * adapter first. The static dataLoaded and deviceBusinessType are reset in onDestroy.
 */
package com.belnoria.xiaozhuge.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.data.api.model.HasInterfacePermissionEntity;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.machinemanage.ASSY_ProductionLineDetailsActivity;
import com.belnoria.xiaozhuge.cnc.machinemanage.CNC_MonitorDeviceDetailsActivity;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.FunctionCodeConverter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.RequestUtils;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.ScanDeviceDetailEntity;
import com.belnoria.xiaozhuge.data.api.entity.TableAppSortEntity;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.fix.mac.GF_MacFixActivity;
import com.belnoria.xiaozhuge.module.machinemanage.GF_MonitorDeviceDetailsActivity;
import com.belnoria.xiaozhuge.module.machinemanage.GF_OtherDeviceDetailsActivity;
import com.belnoria.xiaozhuge.module.machineresume.GF_MachineResumeActivity;
import com.belnoria.xiaozhuge.module.machineresume.GF_OtherMachineResumeActivity;
import com.belnoria.xiaozhuge.module.maintenance.mac.GF_MacMaintenanceActivity;
import com.belnoria.xiaozhuge.module.spotcheck.device.GF_SpotCheckTaskActivity;
import com.belnoria.xiaozhuge.ui.widget.LoadRouteGroup;
import com.belnoria.xiaozhuge.ui.widget.NoFontPaddingTextView;

import java.util.ArrayList;
import java.util.List;

import app.image.ImagePreviewBuilder;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import screen.ScreenUtils2;

/**
 * 扫码关联设备操作
 */
public class GF_ScanDeviceOperationActivity extends BaseOrientationActivity {

    /**
     * Static, so it is shared by every instance. It is set to false at the start of initData and
     * in onDestroy, and set to true only after a valid entity has been shown.
     */
    public static boolean dataLoaded;

    private TitleBar titleBar;
    private View picClickArea;
    private AppCompatImageView picView;
    private TextView deviceNameView;
    private NoFontPaddingTextView statusView;
    private TextView machineNoView;
    private TextView machineTypeView;
    private RecyclerView functionList;
    private LoadRouteGroup loadGroup;
    /**
     * Id sent with the detail request and passed as the "deviceId" extra to every screen this
     * activity starts.
     */
    private String deviceId;
    /**
     * Only the value "0" selects the monitored-device branches. Any other value, including null,
     * selects the "other device" branches, because "0".equals(null) is false.
     */
    private String deviceType;
    private FunctionAdapter functionAdapter;

    private String machineName;
    /**
     * Image reference taken from the loaded entity. When it is empty or null, tapping the picture
     * does nothing.
     */
    private String pic;

    /**
     * Assigned only in fetchPermissions. When the permission check is skipped or returns an
     * invalid response, it keeps its earlier value, which is false on a fresh instance.
     */
    private boolean hasResumePermission;
    /**
     * Static business-type key. It selects the placeholder images, the type-0 title and the route
     * for device details, and onDestroy clears it.
     */
    public static String deviceBusinessType;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_scan_device_operation;
    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * Reruns the whole chain, so the permissions are fetched again together with the details.
     */
    private void onRetryClick(View view) {
        loadDeviceDetails();
    }

    private void onPicClick(View view) {
        // The placeholder image depends on the business type, so it matches the one used while the
        // picture loads.
        if (!TextUtils.isEmpty(pic)) {
            ImagePreviewBuilder.fromActivity(this)
                    .setImageItems(pic)
                    .setPlaceholder(DeviceImageUtils.getBigImage(deviceBusinessType))
                    .showFromView(picView);
        }

    }

    /**
     * position indexes the adapter's current data. Because that list is filled only after a
     * successful load, machineName is already set when any of these cases run.
     */
    private void onFunctionItemClick(BaseQuickAdapter adapter, View view, int position) {

        FunctionItem functionItem = functionAdapter.getData().get(position);
        switch (functionItem.type) {
            case 0:
                Intent intent = null;
                // For type 0, the route depends on deviceType and then on the business key. For
                // example, deviceType "0" with a CNC key opens the CNC monitor screen, an assembly
                // key opens the production line screen, any other key opens the general monitor
                // screen, and a non-"0" type opens the other-device screen. Every one of these
                // gets read_only true.
                if ("0".equals(deviceType)) {
                    if (UserSession.isCncKey(deviceBusinessType)) {
                        intent = new Intent(context, CNC_MonitorDeviceDetailsActivity.class);
                        intent.putExtra("deviceId", deviceId);
                        intent.putExtra("read_only", true);
                    } else if (UserSession.isAssemblyKey(deviceBusinessType)) {
                        intent = new Intent(context, ASSY_ProductionLineDetailsActivity.class);
                        intent.putExtra("deviceId", deviceId);
                        intent.putExtra("read_only", true);
                    } else {
                        intent = new Intent(context, GF_MonitorDeviceDetailsActivity.class);
                        intent.putExtra("deviceId", deviceId);
                        intent.putExtra("read_only", true);
                    }

                } else {
                    intent = new Intent(context, GF_OtherDeviceDetailsActivity.class);
                    intent.putExtra("deviceId", deviceId);
                    intent.putExtra("read_only", true);
                }
                startActWithIntent(intent);
                break;
            case 1: //履历
                Intent resumeIntent = null;
                // The resume screen is chosen by deviceType only; the business key plays no part
                // here.
                if ("0".equals(deviceType)) {
                    resumeIntent = new Intent(context, GF_MachineResumeActivity.class);
                    resumeIntent.putExtra("deviceId", deviceId);
                } else {
                    resumeIntent = new Intent(context, GF_OtherMachineResumeActivity.class);
                    resumeIntent.putExtra("deviceId", deviceId);
                }
                startActWithIntent(resumeIntent);
                break;
            case 2://点检
                // Spot check, maintenance and fix all receive the same two extras: the id and the
                // loaded machine name.
                Intent spotCheckIntent = new Intent(context, GF_SpotCheckTaskActivity.class);
                spotCheckIntent.putExtra("deviceId", deviceId);
                spotCheckIntent.putExtra("deviceName", machineName);
                startActWithIntent(spotCheckIntent);
                break;
            case 3: //保养
                Intent maintenanceIntent = new Intent(context, GF_MacMaintenanceActivity.class);
                maintenanceIntent.putExtra("deviceId", deviceId);
                maintenanceIntent.putExtra("deviceName", machineName);
                startActWithIntent(maintenanceIntent);
                break;
            case 4: //维修
                Intent fixIntent = new Intent(context, GF_MacFixActivity.class);
                fixIntent.putExtra("deviceId", deviceId);
                fixIntent.putExtra("deviceName", machineName);
                startActWithIntent(fixIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Runs as the netMap step after the detail request. It makes blocking RequestUtils.sync calls
     * and returns its input unchanged, so the observer still receives the detail response. A
     * Throwable from these calls leaves this method before hasResumePermission is updated.
     */
    private Response fetchPermissions(Response buildInAct) throws Throwable {
        com.belnoria.base.net.response.Response<TableAppSortEntity> tableAppSortEntityResponse = RequestUtils.sync(Api.getApi1().getTableAppSort(UserUtils.getKey()));
        // Stores the work and manage sort strings under slots 2 and 3 of FunctionCodeConverter
        // before buildFunctionItems queries that converter. A null response or null data leaves
        // the earlier values in place.
        if (tableAppSortEntityResponse != null && tableAppSortEntityResponse.getData() != null) {
            TableAppSortEntity data = tableAppSortEntityResponse.getData();
            String pcSort1 = data.getWorkAppIdSort();
            String pcSort2 = data.getManageAppIdSort();
            FunctionCodeConverter.setPermissions(2, pcSort1);
            FunctionCodeConverter.setPermissions(3, pcSort2);
        }

        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        // The two branches differ only in which function group supplies the resume permission
        // code: the monitor group for type "0", and the other-device group for any other type.
        if ("0".equals(deviceType)) {
            if (functions != null) {
                String resume = functions.getDeviceManageMonitor().getResume();
                Response<List<HasInterfacePermissionEntity>> hasInterfacePermissionResponse = RequestUtils.sync(Api.getApi1().hasInterfacePermission(UserUtils.getKey(), resume));
                // The permission is checked against the returned list. A null or invalid response
                // leaves hasResumePermission unchanged.
                if (hasInterfacePermissionResponse != null && hasInterfacePermissionResponse.isValid()) {
                    List<HasInterfacePermissionEntity> data = hasInterfacePermissionResponse.getData();
                    hasResumePermission = ButtonPermissionUtils.hasPermissionInResult(resume, data);
                }
            }
        } else {
            if (functions != null) {
                String resume = functions.getDeviceManageOther().getResume();
                Response<List<HasInterfacePermissionEntity>> hasInterfacePermissionResponse = RequestUtils.sync(Api.getApi1().hasInterfacePermission(UserUtils.getKey(), resume));
                if (hasInterfacePermissionResponse != null && hasInterfacePermissionResponse.isValid()) {
                    List<HasInterfacePermissionEntity> data = hasInterfacePermissionResponse.getData();
                    hasResumePermission = ButtonPermissionUtils.hasPermissionInResult(resume, data);
                }
            }
        }
        return buildInAct;
    }

    /**
     * The order of the checks fixes the display order. The type codes 0–4 must match the switches
     * in onFunctionItemClick and FunctionAdapter.convert. For example, if only function7 and
     * function15 are granted, the list is spot check (type 2) at position 0 and fix (type 4) at
     * position 1.
     */
    private List<FunctionItem> buildFunctionItems() {
        List<FunctionItem> functionItems = new ArrayList<>();
        if (FunctionCodeConverter.hasManagerFunction104()) {
            FunctionItem functionItem = new FunctionItem();
            functionItem.type = 0;
            // The same type-0 entry is titled as production-line detail for assembly keys and as
            // device detail otherwise, matching the routing in onFunctionItemClick.
            functionItem.title = getString(UserSession.isAssemblyKey(deviceBusinessType) ? R.string.production_line_detail_text : R.string.device_detail_text);
            functionItems.add(functionItem);
        }
        if (hasResumePermission) {
            FunctionItem functionItem = new FunctionItem();
            functionItem.type = 1;
            functionItem.title = getString(R.string.view_resume_label);
            functionItems.add(functionItem);
        }
        if (FunctionCodeConverter.hasFunction7()) {
            FunctionItem functionItem = new FunctionItem();
            functionItem.type = 2;
            functionItem.title = getString(R.string.point_check_label);
            functionItems.add(functionItem);
        }
        if (FunctionCodeConverter.hasFunction14()) {
            FunctionItem functionItem = new FunctionItem();
            functionItem.type = 3;
            functionItem.title = getString(R.string.maintenance_label);
            functionItems.add(functionItem);
        }
        if (FunctionCodeConverter.hasFunction15()) {
            FunctionItem functionItem = new FunctionItem();
            functionItem.type = 4;
            functionItem.title = getString(R.string.fix_label);
            functionItems.add(functionItem);
        }
        return functionItems;
    }

    private void loadDeviceDetails() {
        // Load status is used as 0 before the request, 2 after a valid entity, and 1 on failure. A
        // retry sets it back to 0.
        loadGroup.setLoadStatus(0);
        Requester.request(Api.getApi1().getScanDeviceDetails(UserUtils.getKey(), deviceId, deviceType))
                .netMap(this::fetchPermissions)
                .subscribe(new ResponseObserver<ScanDeviceDetailEntity>(this, ResourceUtils.getResponseErrorText()) {

                    @Override
                    public void dispose(int flag, @Nullable ScanDeviceDetailEntity entity) {
                        super.dispose(flag, entity);

                        // Success requires both flag >= 1 and a non-null entity. Anything else
                        // shows the error state, whose view retries on click.
                        if (flag >= 1 && entity != null) {
                            // A device flagged as invalid is not shown: the user gets a toast and
                            // the screen closes without leaving the loading state.
                            if (entity.isInvalid()) {
                                ToastUtils.showErrorToast(getString(R.string.device_invalid_hint));
                                closeAct();
                            } else {
                                dataLoaded = true;
                                loadGroup.setLoadStatus(2);
                                pic = entity.getPic();
                                machineName = entity.getMachineName();
                                // The image is requested at 1080×520 design pixels, scaled to the
                                // screen by scalePx, with a transparent placeholder chosen by
                                // business type.
                                OSSGlide.with(context).load(pic)
                                        .override(ScreenUtils2.scalePx(1080), ScreenUtils2.scalePx(520))
                                        .placeholder(DeviceImageUtils.getTransparentImage(deviceBusinessType))
                                        .into(picView);
                                deviceNameView.setText(machineName);
                                machineNoView.setText(entity.getMachineNo());
                                machineTypeView.setText(entity.getMachineType());
                                statusView.setText(entity.getStatus());
                                // The status text is set first and then cleared again when
                                // statusInt is null or an unknown code. The codes "2", "1", "3"
                                // and "0" map to green, yellow, red and gray styling.
                                if (entity.getStatusInt() == null) {
                                    statusView.setText(null);
                                    statusView.setBackground(null);
                                } else {
                                    switch (entity.getStatusInt()) {
                                        case "2":
                                            statusView.setTextColor(ResourceUtils.getColor(R.color.text_color_green));
                                            statusView.setBackgroundResource(R.drawable.bg_rect_stroke_green_radius_5px);
                                            break;

                                        case "1":
                                            statusView.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
                                            statusView.setBackgroundResource(R.drawable.bg_rect_stroke_yellow_radius_5px);
                                            break;

                                        case "3":
                                            statusView.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
                                            statusView.setBackgroundResource(R.drawable.bg_rect_stroke_red_radius_5px);
                                            break;

                                        case "0":
                                            statusView.setTextColor(ResourceUtils.getColor(R.color.text_color_bf));
                                            statusView.setBackgroundResource(R.drawable.bg_rect_stroke_gray_radius_5px);
                                            break;

                                        default:
                                            statusView.setText(null);
                                            statusView.setBackground(null);
                                            break;
                                    }
                                }
                                // By the time dispose runs, fetchPermissions has already completed
                                // in netMap, so both the converter and hasResumePermission reflect
                                // this load.
                                functionAdapter.setList(buildFunctionItems());


                            }
                        } else {
                            loadGroup.setLoadStatus(1);
                        }
                    }

                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    @Override
    public void initData() {
        // Reset before anything is read, so the flag stays false until this instance's load
        // succeeds.
        dataLoaded = false;
        deviceId = getIntent().getStringExtra("deviceId");
        deviceType = getIntent().getStringExtra("deviceType");
        deviceBusinessType = getIntent().getStringExtra("deviceBusinessType");
        // A non-"0" type always gets the other-device title, even with an assembly key. Type "0"
        // with an assembly key gets the production-line title. Otherwise, the layout's own title
        // stays.
        if (!"0".equals(deviceType)) {
            titleBar.getTvTitle().setText(ResourceUtils.getString(R.string.other_device_label));
        } else if (UserSession.isAssemblyKey(deviceBusinessType)) {
            titleBar.getTvTitle().setText(getString(R.string.production_line_label));
        }
        // Created with no data; setList fills it after the load. initEvent needs this instance to
        // exist.
        functionAdapter = new FunctionAdapter(null);
        functionList.setAdapter(functionAdapter);
        loadDeviceDetails();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        // When the load group has no error view, no retry listener is attached.
        View errorView = loadGroup.getLoadErrorView();
        if (errorView != null) {
            errorView.setOnClickListener(this::onRetryClick);
        }
        picClickArea.setOnClickListener(this::onPicClick);
        functionAdapter.setOnItemClickListener(this::onFunctionItemClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        picClickArea = findViewById(R.id.iv_pic_click_area);
        picView = findViewById(R.id.iv_pic);
        deviceNameView = findViewById(R.id.tv_device_name);
        statusView = findViewById(R.id.tv_device_status);
        machineNoView = findViewById(R.id.tv_device_no);
        machineTypeView = findViewById(R.id.tv_device_type);
        functionList = findViewById(R.id.rv);
        loadGroup = findViewById(R.id.loading_view);
    }

    @Override
    protected void onDestroy() {
        // The static fields would otherwise keep this screen's values after it is gone.
        dataLoaded = false;
        deviceBusinessType = null;
        super.onDestroy();
    }

    /**
     * Binds FunctionItem entries to a row holding a title, an icon and a divider.
     */
    private static class FunctionAdapter extends BaseQuickAdapter<FunctionItem, BaseViewHolder> {

        public FunctionAdapter(@Nullable List<FunctionItem> data) {
            super(R.layout.rv_item_scan_mold_function_item, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, FunctionItem item) {
            int position = helper.getBindingAdapterPosition();
            // The divider is shown only at odd positions. For example, with four items it shows
            // at positions 1 and 3 and is hidden at 0 and 2.
            helper.setText(R.id.tv_title, item.title)
                    .setGone(R.id.v_line, position % 2 == 0);

            // The icon follows the same type codes as buildFunctionItems. Any other type clears
            // the image instead of keeping a recycled one.
            switch (item.type) {
                case 0:
                    helper.setImageResource(R.id.iv, R.drawable.ic_mojuxiangqing_blue_v1);
                    break;

                case 1:
                    helper.setImageResource(R.id.iv, R.drawable.ic_chakanlvli_blue_v1);
                    break;

                case 2:
                    helper.setImageResource(R.id.iv, R.drawable.ic_dianjian_blue_v1);
                    break;

                case 3:
                    helper.setImageResource(R.id.iv, R.drawable.ic_baoyang_blue_v1);
                    break;

                case 4:
                    helper.setImageResource(R.id.iv, R.drawable.ic_weixiu_blue_v1);
                    break;

                default:
                    helper.setImageDrawable(R.id.iv, null);
                    break;
            }
        }

        @NonNull
        @Override
        protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each new row view is passed through scaleView so its sizes follow the screen scaling
            // used elsewhere on this screen.
            BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
            ScreenUtils2.scaleView(holder.itemView);
            return holder;
        }
    }

    /**
     * type selects both the icon and the screen to open (0 details, 1 resume, 2 spot check, 3
     * maintenance, 4 fix); title is the already-resolved display string.
     */
    private static class FunctionItem {
        public int type;
        public String title;
    }

}
