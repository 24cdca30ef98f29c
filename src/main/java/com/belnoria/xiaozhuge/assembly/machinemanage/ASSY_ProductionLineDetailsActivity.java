/*
 * Shows one assembly production line fetched by its id, and lets a user with edit permission
 * change its fields, photo and status source and save them back. initData reads the id and
 * read-only flag. When not read-only it first fetches the add-device permission, which also sets
 * the delete and start permissions, and only then loads the detail; in read-only mode it loads the
 * detail directly. The detail callback fills the views and the fields workCenterId, groupId,
 * hardwareId, selectedJudgeItem and pendingPhotoUri, which the save path later reads. Saving
 * validates the input, uploads the pending photo through uploadBatch, and sends the update only
 * when no upload is left over.
 */
package com.belnoria.xiaozhuge.assembly.machinemanage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.image.ImagePreviewBuilder;

import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.DialogUtils;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.base.widget.toast.XToastUtil;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.machinemanage.model.ASSY_ProductionLineDetailEntity;
import com.belnoria.xiaozhuge.assembly.machinemanage.model.ASSY_WorkCenterListEntity;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.MachineListConfig;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.cache.DataCacheUtils;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.entity.ListGroupsEntity;
import com.belnoria.xiaozhuge.data.api.model.GetAddDevicePermissionResult;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.machinemanage.GF_MachineTypeChooseActivity;
import com.belnoria.xiaozhuge.module.machinemanage.GF_SelectDeviceGroupActivity;
import com.belnoria.xiaozhuge.module.machineresume.GF_MachineResumeActivity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditText;

import picker.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils;
import rx.ToastHelper;

import upload.UploadBatch;
import upload.UploadJsonUtils;

/**
 * Implements View.OnClickListener so that one onClick handles the save, date, machine type,
 * picture, picture delete and group views by id; the other views are wired to method references in
 * initEvent.
 */
public class ASSY_ProductionLineDetailsActivity extends BaseOrientationActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private ImageView picImage;
    private ConstraintLayout devicePicLayout;
    private GExtendEditItemView productionLineNameView;
    private GExtendChooseItemView workCenterView;
    private GExtendEditItemView productionLineNoView;
    private GExtendChooseItemView hardwareView;
    private GExtendEditItemView produceNoView;
    private LinearLayout statusOriginLayout;
    private ImageView statusOriginNoticeImage;
    private TextView statusOriginText;
    private ImageView statusOriginImage;
    private LinearLayout judgeLayout;
    private ImageView judgeNoticeImage;
    private TextView judgePointText;
    private GExtendEditText judgeTimeText;
    private GExtendEditItemView machineTypeView;
    private GExtendEditItemView placeView;
    private GExtendEditItemView workshopView;
    private GExtendEditItemView supplierView;
    private GExtendEditItemView supplierPhoneView;
    private GExtendChooseItemView produceDateView;
    private GExtendChooseItemView buyDateView;
    private GExtendEditItemView addDateView;
    private GExtendEditItemView displayOrderView;
    private TextView stopSignText;
    private RadioGroup stopSignGroup;
    private RadioButton stopUseRadio;
    private RadioButton startUseRadio;
    private GExtendChooseItemView deviceGroupView;
    private GExtendEditItemView noteView;
    private GExtendEditItemView custom1View;
    private GExtendEditItemView custom2View;
    private GExtendEditItemView custom3View;
    private GExtendEditItemView custom4View;
    private GExtendEditItemView custom5View;
    private TextView uploadHintText;
    private ImageView deleteImageView;
    private TextView saveText;

    /**
     * Server id of the line, read from the "deviceId" extra. It is passed to the detail, update
     * and delete requests and to the resume screen, and it is part of the cache key.
     */
    private String deviceId;

    /**
     * Starts true and becomes hasAddDevicePermission only when the loaded stop sign is "0".
     * onStartTouch reads it to decide whether to warn that the line cannot be started.
     */
    private boolean canStartDevice = true;
    /**
     * Turns true only in onEditClick and back to false after a successful update. A picture tap
     * opens the chooser in edit mode and the preview otherwise, and the delete icon and upload
     * hint only appear in edit mode.
     */
    private boolean editMode = false;

    /**
     * Both pickers are built on first use and then reused, with their date reset on each open.
     */
    private TimePickerDialog publishDatePicker;
    private TimePickerDialog buyDatePicker;
    /**
     * Group id from the loaded detail or from the group picker result (request code 4); it is sent
     * with the update. A null, "0" or empty value makes the group view show the all-lines text.
     */
    private String groupId;

    /**
     * Set from the "read_only" extra. When true, the title menu is hidden, the permission checks
     * in initViews are skipped and the add-device permission request is not made.
     */
    private boolean readOnly;
    private PopupWindow popupWindow;
    /**
     * Whether a picture is shown. It decides whether setEditable shows the delete icon or the
     * upload hint, and it is cleared when the picture fails to load.
     */
    private boolean hasPhoto;
    private boolean hasEditPermission = false;
    private boolean hasResumePermission = false;
    /**
     * Created in initData and cleaned up in onDestroy. The detail load registers the server
     * picture with it, saveDevice uploads through it, and a successful update calls
     * restoreSucceeded on it.
     */
    private UploadBatch uploadBatch;
    private boolean hasAddDevicePermission;
    /**
     * The picture to preview and to hand to the upload on save. It holds the server picture after
     * the load, or the newly chosen photo, and it is null after a delete or when there is none.
     */
    private Uri pendingPhotoUri;
    /**
     * Id of the hardware that reports the line's state. It comes from the detail (source "3") or
     * from the picker (request code 1), and it is cleared when the source changes to anything but
     * "3".
     */
    private String hardwareId;
    /**
     * Key under which Requester caches the detail response for this device id; deleteDevice
     * removes it.
     */
    private String cacheKey;
    /**
     * Current status source. Id "0" with an empty name means none is chosen, and the ids "1", "2"
     * and "3" match the entries in judgeItems. saveProductionLine sends a null source for "0".
     */
    private DropdownItem selectedJudgeItem;
    /**
     * Fetched on the first work-center tap and kept, so later taps open the list dialog without
     * another request.
     */
    private List<ASSY_WorkCenterListEntity> workCenterList;
    /**
     * Fetched on the first group tap. Once it is non-empty, later taps go straight to the group
     * picker.
     */
    private List<ListGroupsEntity> groupList;
    private String workCenterId;
    private List<DropdownItem> judgeItems;
    /**
     * Set from the same flag as hasAddDevicePermission in loadAddDevicePermission. It controls
     * whether the delete entry shows in the menu and whether onDeleteClick goes on.
     */
    private boolean hasDeletePermission;


    @Override
    public int getLayoutId() {
        return R.layout.assembly_activity_monitor_device_details;
    }

    @Override
    public void initData() {
        // The id and read-only flag must be read before the cache key and the requests below use
        // them.
        deviceId = getIntent().getStringExtra("deviceId");
        readOnly = getIntent().getBooleanExtra("read_only", false);

        // The three selectable status sources, with ids "1", "2" and "3". The "0" item below is
        // kept out of the list and only stands for the unset state.
        judgeItems = new ArrayList<>();
        judgeItems.add(new DropdownItem(getString(R.string.data_collection_mac_label), "1", false));
        judgeItems.add(new DropdownItem(getString(R.string.not_data_collection_mac_label), "2", false));
        judgeItems.add(new DropdownItem(getString(R.string.state_hardware_label), "3", false));
        selectedJudgeItem = new DropdownItem("", "0", false);

        // Five is the default interval that every source other than "1" resets to.
        judgeTimeText.setTextNoListen("5");

        if (readOnly) {
            titleBar.getLlRight().setVisibility(View.GONE);
        }

        uploadBatch = new UploadBatch();
        cacheKey = DataCacheUtils.generateRequestCacheKey("getMonitorDeviceDetail", deviceId);

        // Not read-only: the detail load waits until the permission response arrives, so the
        // stop-sign handling in the detail callback sees the final hasAddDevicePermission.
        if (!readOnly) {
            loadAddDevicePermission();
        } else {
            loadDeviceDetail();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onRightClick);
        // This touch listener only warns; whether the radio can actually be checked is set by
        // setClickable in the detail callback.
        startUseRadio.setOnTouchListener(this::onStartTouch);
        workCenterView.setOnClickListener(this::onWorkCenterClick);
        statusOriginLayout.setOnClickListener(this::onStatusOriginClick);
        statusOriginNoticeImage.setOnClickListener(this::showStatusNotice);
        judgeNoticeImage.setOnClickListener(this::showWorkStatusJudgeTimeNote);
        // Warns when the interval is outside 1 to 60 or is not a number, for example "0", "75" or
        // "a". The text is kept as typed, and saveProductionLine checks the range again before
        // saving.
        judgeTimeText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String judgeTime = s.toString().trim();

                if (!TextUtils.isEmpty(judgeTime)) {
                    try {
                        if (60 < Integer.parseInt(judgeTime) || Integer.parseInt(judgeTime) < 1) {
                            XToastUtil.showNormalToast(getString(R.string.work_status_judge_time_input_error_label));
                        }
                    } catch (Exception e) {
                        XToastUtil.showNormalToast(getString(R.string.work_status_judge_time_input_error_label));
                    }
                }
            }
        });
        // Hardware picking opens the device list on request code 1; the result sets both the name
        // and hardwareId.
        hardwareView.setOnClickListener(this::chooseHardware);

        saveText.setOnClickListener(this);
        machineTypeView.setOnClickListener(this);
        produceDateView.setOnClickListener(this);
        buyDateView.setOnClickListener(this);
        devicePicLayout.setOnClickListener(this);
        deleteImageView.setOnClickListener(this);
        deviceGroupView.setOnClickListener(this);

        // Every screen starts read-only. Since editMode is still false, this call also hides the
        // picture delete icon, the upload hint and the save button.
        setEditable(false);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);

        picImage = findViewById(R.id.iv_pic);
        devicePicLayout = findViewById(R.id.cl_device_pic);

        productionLineNameView = findViewById(R.id.eiv_production_line_name);
        workCenterView = findViewById(R.id.civ_work_center);
        productionLineNoView = findViewById(R.id.eiv_production_line_no);

        hardwareView = findViewById(R.id.civ_state_associated_hardware);
        produceNoView = findViewById(R.id.eiv_produce_no);
        statusOriginLayout = findViewById(R.id.ll_production_line_status_origin);
        statusOriginNoticeImage = findViewById(R.id.iv_production_line_status_origin_notice);
        statusOriginText = findViewById(R.id.tv_production_line_status_origin);
        statusOriginImage = findViewById(R.id.iv_production_line_status_origin);

        judgeLayout = findViewById(R.id.ll_work_status_judge_time);
        judgeNoticeImage = findViewById(R.id.iv_work_status_judge_time_notice);
        judgePointText = findViewById(R.id.tv_work_status_judge_time_point);
        judgeTimeText = findViewById(R.id.et_work_status_judge_time);
        machineTypeView = findViewById(R.id.eiv_machine_type);
        placeView = findViewById(R.id.eiv_place);
        workshopView = findViewById(R.id.eiv_workshop);
        supplierView = findViewById(R.id.eiv_supplier);
        supplierPhoneView = findViewById(R.id.eiv_supplier_phone);
        produceDateView = findViewById(R.id.civ_produce_date);
        buyDateView = findViewById(R.id.civ_buy_date);
        addDateView = findViewById(R.id.eiv_add_date);
        displayOrderView = findViewById(R.id.eiv_display_order);
        stopSignText = findViewById(R.id.tv_stop_sign);
        stopSignGroup = findViewById(R.id.rg_stop_sign);
        stopUseRadio = findViewById(R.id.rb_stop_use);
        startUseRadio = findViewById(R.id.rb_start_use);
        deviceGroupView = findViewById(R.id.civ_device_group);
        noteView = findViewById(R.id.eiv_note);
        custom1View = findViewById(R.id.eiv_custom_1);
        custom2View = findViewById(R.id.eiv_custom_2);
        custom3View = findViewById(R.id.eiv_custom_3);
        custom4View = findViewById(R.id.eiv_custom_4);
        custom5View = findViewById(R.id.eiv_custom_5);
        uploadHintText = findViewById(R.id.tv_upload_pic_hint);
        deleteImageView = findViewById(R.id.iv_delete);
        saveText = findViewById(R.id.tv_save);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker leaves every field as it was. Request code 1 is hardware, 3 is
        // machine type and 4 is group.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The picker returns the chosen device under "deviceName" and "deviceId". The
                    // id is what updateDevice sends as hardwareId.
                    String deviceName = data.getStringExtra("deviceName");
                    hardwareView.setText(deviceName);
                    hardwareId = data.getStringExtra("deviceId");
                    break;
                case 3:
                    // Only the type's text is kept; saveProductionLine reads it back from the
                    // view.
                    String machineTypeName = data.getStringExtra("result");
                    machineTypeView.setText(machineTypeName);
                    break;
                case 4:
                    // groupId is stored here so that updateDevice sends the newly chosen group.
                    String groupName = data.getStringExtra("groupName");
                    groupId = data.getStringExtra("groupId");
                    deviceGroupView.setText(groupName);
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.civ_produce_date) {
            showProduceDatePicker();
        } else if (id == R.id.civ_buy_date) {
            showBuyDatePicker();
        } else if (id == R.id.eiv_machine_type) {
            Intent intent = new Intent(context, GF_MachineTypeChooseActivity.class);
            startActWithIntentForResult(intent, 3);
        } else if (id == R.id.btn_delete) {
            showMessageDialog(getString(R.string.confirm_delete_device_hint), new OnTwoBtnClickListener() {
                @Override
                public void onRightClick() {
                    deleteDevice();
                }

                @Override
                public void onLeftClick() {
                }
            });
        } else if (id == R.id.cl_device_pic) {
            //  设备界面，图片点击事件
            if (editMode) {
                // In edit mode, a tap opens the photo source chooser; the result arrives in
                // onPhotoChosen or onPhotoTaken.
                choosePhotoFrom();
            } else {
                showPhotoPreview();
            }
        } else if (id == R.id.iv_delete) {
            // With pendingPhotoUri cleared, the next save passes null to the upload instead of the
            // old picture, and the transparent image replaces the shown one.
            pendingPhotoUri = null;
            hasPhoto = false;
            uploadHintText.setVisibility(View.VISIBLE);
            deleteImageView.setVisibility(View.GONE);
            picImage.setImageResource(DeviceImageUtils.getTransparentImage());
        } else if (id == R.id.tv_save) {
            saveProductionLine();
        } else if (id == R.id.civ_device_group) {
            // Once groups have been fetched, the picker opens at once; otherwise loadDeviceGroups
            // fetches them and opens it from its callback.
            if (groupList != null && groupList.size() != 0) {
                chooseDeviceGroup();
            } else {
                loadDeviceGroups();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup runs after the base class destroy, so upload work the batch still holds is
        // released when the screen goes away.
        uploadBatch.cleanupAsync();
    }

    @Override
    public void onPhotoChosen(@NonNull Uri uri) {
        // The chosen photo replaces the server picture as the one to preview and to upload on the
        // next save.
        pendingPhotoUri = uri;
        hasPhoto = true;
        uploadHintText.setVisibility(View.GONE);
        // The delete icon only appears in edit mode, matching the rule in setEditable.
        deleteImageView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The size matches the server picture load in loadDeviceDetail, scaled for the screen. A
        // failed load goes to onPhotoLoadFailed, which also drops the uri.
        OSSGlide.with(this)
                .load(uri)
                .override(ScreenUtils.scaleSize(1080), ScreenUtils.scaleSize(520))
                .placeholder(DeviceImageUtils.getMediumImage())
                .onLoadFailedListener(this::onPhotoLoadFailed)
                .into(picImage);
    }

    @Override
    public void onPhotoTaken(@NonNull Uri uri) {
        // A photo taken with the camera goes through the same path as a photo chosen from storage.
        super.onPhotoTaken(uri);
        onPhotoChosen(uri);
    }

    /**
     * A failure of the placeholder alone is ignored. When the chosen photo itself fails, it is
     * dropped as the pending uri, so save does not try to upload it, and the hint comes back in
     * edit mode.
     */
    private void onPhotoLoadFailed(boolean e, boolean placeholderLoading) {
        if (placeholderLoading) {
            return;
        }
        hasPhoto = false;
        pendingPhotoUri = null;
        uploadHintText.setVisibility(editMode ? View.VISIBLE : View.GONE);
        deleteImageView.setVisibility(View.GONE);
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (readOnly) {
            return;
        }
        hasEditPermission = false;
        hasResumePermission = false;
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        // Without function configuration, both permissions stay false.
        if (functions == null) {
            return;
        }

        String buttonEdit = functions.getDeviceManageMonitor().getEdit();
        String buttonResume = functions.getDeviceManageMonitor().getResume();

        // The callback receives the list of granted permissions. Edit and resume are asked for in
        // one request and checked separately.
        ButtonPermissionUtils.hasPermission(this, list -> {
            if (ButtonPermissionUtils.hasPermissionInResult(buttonEdit, list)) {
                hasEditPermission = true;
            }
            if (ButtonPermissionUtils.hasPermissionInResult(buttonResume, list)) {
                hasResumePermission = true;
            }
        }, buttonEdit, buttonResume);
    }

    private void showPopMenu() {
        // A new window and content view are built on every open, so the enable state always
        // reflects the current permission flags.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_menu_manage_detail, null);
        ScreenUtils.scaleView(contentView);

        LinearLayout editLayout = contentView.findViewById(R.id.ll_edit);
        LinearLayout deleteLayout = contentView.findViewById(R.id.ll_delete);
        LinearLayout seeInfoLayout = contentView.findViewById(R.id.ll_see_info);

        // Delete is hidden entirely without permission, while edit and history are always shown
        // but enabled or disabled by their permission.
        deleteLayout.setVisibility(hasDeletePermission ? View.VISIBLE : View.GONE);
        seeInfoLayout.setVisibility(View.VISIBLE);

        ButtonPermissionUtils.setViewGroupChildEnable(editLayout, hasEditPermission);
        ButtonPermissionUtils.setViewGroupChildEnable(seeInfoLayout, hasResumePermission);

        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        seeInfoLayout.setOnClickListener(this::onSeeInfoClick);

        editLayout.setOnClickListener(this::onEditClick);

        deleteLayout.setOnClickListener(this::onDeleteClick);

        popupWindow.setContentView(contentView);/*设置主体布局*/
        popupWindow.setFocusable(true);/*点击外部消失*/
        // A background is set together with focusable so that a tap outside closes the menu.
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        // Anchored below the right title icon that opened it.
        popupWindow.showAsDropDown(titleBar.getIvRight());
    }

    private void onSeeInfoClick(View v) {
        popupWindow.dismiss();
        // The menu is closed first. When this call returns true, the history screen is not opened.
        if (ButtonPermissionUtils.showNoPermissionHint(hasResumePermission)) {
            return;
        }
        // The history screen gets the device id and a production-line title.
        Intent intent = new Intent(context, GF_MachineResumeActivity.class);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("title", getString(R.string.production_line_resume_text));
        startActWithIntent(intent);
    }


    private void onEditClick(View v) {
        popupWindow.dismiss();
        if (!hasEditPermission) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        // Switches to edit mode and hides the menu button so that edit cannot be entered twice. A
        // successful update shows the menu button again.
        editMode = true;
        setEditable(true);
        titleBar.getLlRight().setVisibility(View.GONE);
    }

    private void onDeleteClick(View v) {
        popupWindow.dismiss();
        // Rechecks the flag, since the delete entry's visibility was fixed when the menu was
        // built.
        if (!hasDeletePermission) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        confirmDelete();
    }

    /**
     * Toggles each field between its editable and read-only style. The add date always stays
     * read-only, and the stop sign switches between plain text and the radio group.
     */
    private void setEditable(boolean editable) {
        productionLineNameView.setNormalShowStyle(editable);
        workCenterView.setNormalShowStyle(editable);
        productionLineNoView.setNormalShowStyle(editable);
        statusOriginLayout.setClickable(editable);
        statusOriginImage.setVisibility(editable ? View.VISIBLE : View.GONE);
        judgePointText.setVisibility(editable ? View.VISIBLE : View.INVISIBLE);
        judgeTimeText.setEnabled(editable);
        hardwareView.setNormalShowStyle(editable);
        produceNoView.setNormalShowStyle(editable);
        deviceGroupView.setNormalShowStyle(editable);
        supplierView.setNormalShowStyle(editable);
        workshopView.setNormalShowStyle(editable);
        supplierPhoneView.setNormalShowStyle(editable);
        placeView.setNormalShowStyle(editable);
        machineTypeView.setNormalShowStyle(editable);
        produceDateView.setNormalShowStyle(editable);
        buyDateView.setNormalShowStyle(editable);
        addDateView.setNormalShowStyle(false);
        displayOrderView.setNormalShowStyle(editable);
        stopSignText.setVisibility(editable ? View.GONE : View.VISIBLE);
        noteView.setNormalShowStyle(editable);
        custom1View.setNormalShowStyle(editable);
        custom2View.setNormalShowStyle(editable);
        custom3View.setNormalShowStyle(editable);
        custom4View.setNormalShowStyle(editable);
        custom5View.setNormalShowStyle(editable);

        // These two depend on editMode and hasPhoto rather than on the parameter: with a picture,
        // the delete icon shows in edit mode; without one, the upload hint shows in edit mode.
        // Outside edit mode both are hidden.
        deleteImageView.setVisibility(editMode && hasPhoto ? View.VISIBLE : View.GONE);
        uploadHintText.setVisibility(editMode && !hasPhoto ? View.VISIBLE : View.GONE);
        stopSignText.setVisibility(editable ? View.GONE : View.VISIBLE);
        stopSignGroup.setVisibility(editable ? View.VISIBLE : View.GONE);
        saveText.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    private void showPhotoPreview() {
        // With no server picture and no chosen photo, a tap does nothing.
        if (pendingPhotoUri == null) {
            return;
        }
        ImagePreviewBuilder.fromActivity(this)
                .setPlaceholder(DeviceImageUtils.getBigImage())
                .setImageItems(pendingPhotoUri)
                .showFromView(picImage);
    }

    /**
     * Asks whether the user may add devices. Any code below 1 returns before loadDeviceDetail, so
     * the detail stays empty on this path.
     */
    private void loadAddDevicePermission() {
        Api.getAssembleApi().getAddDevicePermission()
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<GetAddDevicePermissionResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code,
                                        @androidx.annotation.Nullable GetAddDevicePermissionResult data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        // A null result counts as no permission for delete, for adding, and
                        // therefore for starting a stopped line.
                        hasDeletePermission = data != null && data.isHavePermission();
                        hasAddDevicePermission = data != null && data.isHavePermission();
                        loadDeviceDetail();
                    }
                });
    }


    private void loadDeviceDetail() {
        // The response is cached under cacheKey, and a loading view is shown while it is pending.
        Requester.request(Api.getAssembleApi().getMonitorDeviceDetail(deviceId))
                .cacheKey(cacheKey)
                .subscribe(new ResponseObserver<ASSY_ProductionLineDetailEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code,
                                        @androidx.annotation.Nullable ASSY_ProductionLineDetailEntity data) {
                        super.dispose(code, data);
                        // A failed response or an empty body leaves the screen as initData set it.
                        if (code < 1 || data == null) {
                            return;
                        }

                        groupId = data.getGroupId();
                        // For example, groupId "0" shows the all-lines text instead of the group
                        // name from the response.
                        deviceGroupView.setText((groupId == null || "0".equals(groupId) || groupId.isEmpty()) ? getString(R.string.all_production_line_text) : data.getGroupName());

                        workCenterView.setText(data.getWorkCenterName());
                        // workCenterId is what saveProductionLine checks for and updateDevice
                        // sends; the name is only for display.
                        workCenterId = data.getWorkCenterId();

                        // The state source decides which extra field shows. "1" shows the interval
                        // from the server, "3" shows the hardware name and keeps its id, and "2",
                        // an unknown value or an empty value hide both and reset the interval to
                        // 5.
                        if (!TextUtils.isEmpty(data.getStateFountain())) {
                            switch (data.getStateFountain()) {
                                case "1":
                                    selectedJudgeItem = new DropdownItem(getString(R.string.data_collection_mac_label), "1", false);
                                    judgeLayout.setVisibility(View.VISIBLE);
                                    judgeTimeText.setTextNoListen(data.getWorkJudgeInterval());
                                    hardwareView.setVisibility(View.GONE);
                                    break;
                                case "2":
                                    selectedJudgeItem = new DropdownItem(getString(R.string.not_data_collection_mac_label), "2", false);
                                    judgeLayout.setVisibility(View.GONE);
                                    hardwareView.setVisibility(View.GONE);
                                    judgeTimeText.setTextNoListen("5");
                                    break;
                                case "3":
                                    selectedJudgeItem = new DropdownItem(getString(R.string.state_hardware_label), "3", false);
                                    hardwareView.setVisibility(View.VISIBLE);
                                    hardwareView.setText(data.getStatusMachineName());
                                    judgeLayout.setVisibility(View.GONE);
                                    judgeTimeText.setTextNoListen("5");
                                    hardwareId = data.getStatusMachineId();
                                    break;
                                default:
                                    selectedJudgeItem = new DropdownItem("", "0", false);
                                    judgeLayout.setVisibility(View.GONE);
                                    hardwareView.setVisibility(View.GONE);
                                    judgeTimeText.setTextNoListen("5");
                                    break;
                            }
                        } else {
                            selectedJudgeItem = new DropdownItem("", "0", false);
                            judgeLayout.setVisibility(View.GONE);
                            hardwareView.setVisibility(View.GONE);
                            judgeTimeText.setTextNoListen("5");
                        }
                        // The name is empty for the unset "0" item, so no source label is shown.
                        statusOriginText.setText(selectedJudgeItem.getName());

                        // The server picture becomes the pending uri and is registered with the
                        // upload batch; a line without one has none to send. hasPhoto is set to
                        // true before loading, and onLoadFailed sets it back if the real image fails.
                        pendingPhotoUri = TextUtils.isEmpty(data.getPicUrl()) ? null : Uri.parse(data.getPicUrl());
                        // Registers the server picture as pending with the batch, so a save that
                        // keeps it can tell it apart from a new photo.
                        uploadBatch.setPendingUris(pendingPhotoUri);
                        hasPhoto = true;
                        uploadHintText.setVisibility(View.GONE);
                        deleteImageView.setVisibility(editMode ? View.VISIBLE : View.GONE);
                        // A failure here goes to onLoadFailed, which keeps pendingPhotoUri, unlike
                        // the failure handler for newly chosen photos.
                        OSSGlide.with(context).load(data.getPicUrl()).override(ScreenUtils.scaleSize(1080), ScreenUtils.scaleSize(520)).placeholder(DeviceImageUtils.getTransparentImage()).onLoadFailedListener(ASSY_ProductionLineDetailsActivity.this::onLoadFailed).into(picImage);

                        productionLineNameView.setText(data.getMachineName());
                        productionLineNoView.setText(data.getMachineSN());
                        machineTypeView.setText(data.getMachineType());
                        placeView.setText(data.getSite());
                        workshopView.setText(data.getWorkShop());
                        supplierView.setText(data.getSupplier());
                        supplierPhoneView.setText(data.getSupplierContract());
                        produceNoView.setText(data.getSerialNumber());
                        produceDateView.setText(data.getProduceDate());
                        buyDateView.setText(data.getPurchaseDate());
                        addDateView.setText(data.getInsertTime());
                        displayOrderView.setText(data.getShowOrder());
                        // StringUtils.orEmpty lets a null stop sign fall through to default. Only
                        // "0" (stopped) changes the start radio: without the add-device permission
                        // it gets the not-optional look and cannot be clicked.
                        switch (StringUtils.orEmpty(data.getStopSign())) {
                            case "0":
                                stopSignText.setText(getString(R.string.stop_use));
                                // a stopped device may only be started with the add-device permission
                                canStartDevice = hasAddDevicePermission;
                                startUseRadio.setButtonDrawable(ResourceUtils
                                        .getDrawable(hasAddDevicePermission ? R.drawable.radio_btn_bg_selector : R.drawable.radio_btn_bg_not_optional));
                                startUseRadio.setClickable(hasAddDevicePermission);
                                break;
                            case "1":
                                stopSignText.setText(getString(R.string.start_use));
                                break;
                            default:
                                break;
                        }
                        if (!TextUtils.isEmpty(data.getStopSign())) {
                            // Any value that parses to something other than 0 checks the start
                            // radio. An empty stop sign leaves the group unchecked, so
                            // saveProductionLine then sends a null stop sign.
                            int stopIndex = NumberFormatUtils.parseInt(data.getStopSign());
                            if (stopIndex == 0) {
                                stopSignGroup.check(R.id.rb_stop_use);
                            } else {
                                stopSignGroup.check(R.id.rb_start_use);
                            }
                        }
                        noteView.setText(data.getComments());
                        custom1View.setText(data.getCustom1());
                        custom2View.setText(data.getCustom2());
                        custom3View.setText(data.getCustom3());
                        custom4View.setText(data.getCustom4());
                        custom5View.setText(data.getCustom5());

                        // Custom titles replace the default labels only when the server sends one;
                        // otherwise the layout's title stays.
                        if (!TextUtils.isEmpty(data.getCustomTitle1())) {
                            custom1View.getTvTitle().setText(data.getCustomTitle1());
                        }
                        if (!TextUtils.isEmpty(data.getCustomTitle2())) {
                            custom2View.getTvTitle().setText(data.getCustomTitle2());
                        }
                        if (!TextUtils.isEmpty(data.getCustomTitle3())) {
                            custom3View.getTvTitle().setText(data.getCustomTitle3());
                        }
                        if (!TextUtils.isEmpty(data.getCustomTitle4())) {
                            custom4View.getTvTitle().setText(data.getCustomTitle4());
                        }
                        if (!TextUtils.isEmpty(data.getCustomTitle5())) {
                            custom5View.getTvTitle().setText(data.getCustomTitle5());
                        }
                    }
                }.setLoadingView(getString(R.string.loading_text)));
    }

    /**
     * Same as onPhotoLoadFailed but keeps pendingPhotoUri, so the server picture is still
     * registered for preview and save even though it could not be shown.
     */
    private void onLoadFailed(boolean e, boolean placeholderLoading) {
        if (placeholderLoading) {
            return;
        }
        hasPhoto = false;
        uploadHintText.setVisibility(editMode ? View.VISIBLE : View.GONE);
        deleteImageView.setVisibility(View.GONE);
    }

    private void loadDeviceGroups() {
        // Groups are listed for the current user and device key, with an empty third argument.
        Api.getApi1().listGroups(UserUtils.getKey(), MachineListConfig.getInstance().getDeviceKey(), "")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<ListGroupsEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @androidx.annotation.Nullable List<ListGroupsEntity> data) {
                        if (code < 1) {
                            return;
                        }

                        // The result is stored only if no list is held yet. It then opens the
                        // picker, which shows a toast instead when the list is empty.
                        if (groupList == null || groupList.size() == 0) {
                            groupList = data;
                            chooseDeviceGroup();
                        }
                    }
                });
    }

    private void loadWorkCenters() {
        // Fetches work centers with a please-wait view. The result is stored only if no list is
        // held yet, and the dialog opens right after.
        Api.getAssembleApi().getWorkCenterList()
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<ASSY_WorkCenterListEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @androidx.annotation.Nullable List<ASSY_WorkCenterListEntity> data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }

                        if (workCenterList == null || workCenterList.size() == 0) {
                            workCenterList = data;
                            chooseWorkCenter();
                        }
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    private void chooseDeviceGroup() {
        // The list is only checked for entries here; the picker screen gets just the
        // "monitorDeviceGroup" type, and its result returns on request code 4.
        if (groupList.size() <= 0) {
            ToastHelper.show(getString(R.string.no_choose_group));
            return;
        }
        Intent intent = new Intent(this, GF_SelectDeviceGroupActivity.class);
        intent.putExtra("groupType", "monitorDeviceGroup");
        startActWithIntentForResult(intent, 4);
    }

    private void chooseWorkCenter() {
        // An empty list gives a toast instead of an empty dialog. Because the empty list is
        // stored, the next tap fetches again.
        if (workCenterList.size() <= 0) {
            ToastHelper.show(getString(R.string.no_choose_work_center_label));
            return;
        }
        com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils.showListDialogAuto(this, workCenterList, this::selectWorkCenter);
    }

    /**
     * Updates both the shown name and the id that is sent on save.
     */
    private void selectWorkCenter(int position, ASSY_WorkCenterListEntity item) {
        workCenterView.setText(item.getWorkCenterName());
        workCenterId = item.getWorkCenterId();
    }

    private void saveProductionLine() {
        // The name and the work center are required, and each missing one stops the save with its
        // own toast. The other fields are sent trimmed, empty or not.
        String name = productionLineNameView.getText().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showNormalToast(getString(R.string.please_input_production_line_name_text));
            return;
        }
        if (TextUtils.isEmpty(workCenterId)) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_work_center_label));
            return;
        }
        String productionLineNo = productionLineNoView.getText().trim();
        String produceNo = produceNoView.getText().trim();
        String machineType = machineTypeView.getText().trim();
        String place = placeView.getText().trim();
        String workshop = workshopView.getText().trim();
        String supplier = supplierView.getText().trim();
        String supplierPhone = supplierPhoneView.getText().trim();
        String produceDate = produceDateView.getText().trim();
        String buyDate = buyDateView.getText().trim();
        String displayOrder = displayOrderView.getText().trim();
        // Maps the checked radio to "0" (stop) or "1" (start), or to null when neither is checked.
        String stopSign = stopSignGroup.getCheckedRadioButtonId() == R.id.rb_stop_use
                ? "0" : (stopSignGroup.getCheckedRadioButtonId() == R.id.rb_start_use
                ? "1" : null);
        String note = noteView.getText().trim();
        String custom1 = custom1View.getText().trim();
        String custom2 = custom2View.getText().trim();
        String custom3 = custom3View.getText().trim();
        String custom4 = custom4View.getText().trim();
        String custom5 = custom5View.getText().trim();
        String stateFountain;
        // The unset "0" item becomes a null source in the request.
        if ("0".equals(selectedJudgeItem.getId())) {
            stateFountain = null;
        } else {
            stateFountain = selectedJudgeItem.getId();
        }
        String judgeTime = judgeTimeText.getText().toString().trim();

        if (selectedJudgeItem == null) {
        } else if ("1".equals(stateFountain)) {
            if (TextUtils.isEmpty(judgeTime)) {
                ToastUtils.showNormalToast(getString(R.string.please_input_work_status_judge_time_label));
                return;
            }
            try {
                if (60 < Integer.parseInt(judgeTime) || Integer.parseInt(judgeTime) < 1) {
                    XToastUtil.showNormalToast(getString(R.string.work_status_judge_time_input_error_label));
                    return;
                }
            } catch (Exception e) {
                XToastUtil.showNormalToast(getString(R.string.work_status_judge_time_input_error_label));
                return;
            }
        } else if ("3".equals(stateFountain)) {
            if (TextUtils.isEmpty(hardwareId)) {
                ToastUtils.showNormalToast(getString(R.string.please_choose_state_associated_hardware_label));
                return;
            }
        }

        // The interval text is sent for every source; for sources other than "1" it holds the
        // value 5 set when the source was applied.
        saveDevice(name, productionLineNo, produceNo, machineType,
                place, workshop, supplier, supplierPhone, produceDate, buyDate, displayOrder, stopSign,
                note, custom1, custom2, custom3, custom4, custom5, stateFountain, judgeTime);
    }

    private void updateDevice(String photoUri, String name, String productionLineNo, String produceNo, String machineType, String place,
                              String workshop, String supplier, String supplierPhone,
                              String produceDate, String buyDate, String showOrder, String stopSign, String note, String custom1,
                              String custom2, String custom3, String custom4, String custom5, String stateFountain, String workJudgeInterval) {

        // workCenterId, hardwareId and groupId come from the fields rather than the parameters, so
        // they carry the latest picker choices.
        Api.getAssembleApi().updateMonitorDevice(deviceId, photoUri, name, workCenterId, productionLineNo, hardwareId, produceNo, machineType, place,
                workshop, supplier, supplierPhone, produceDate, buyDate, showOrder, stopSign, groupId, note,
                custom1, custom2, custom3, custom4, custom5, stateFountain, workJudgeInterval)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int code, @androidx.annotation.Nullable Object data) {
                        super.dispose(code, data);
                        // The progress view started in saveDevice is closed on both success and
                        // failure.
                        cancelDelayShowPd();
                        if (code < 1) {
                            return;
                        }
                        // On success, the caller is told to refresh, the batch is told the upload
                        // succeeded, the stop-sign text and read-only view are restored, and the
                        // screen closes.
                        setResult(RESULT_OK);
                        uploadBatch.restoreSucceeded();
                        if (stopSignGroup.getCheckedRadioButtonId() == R.id.rb_stop_use) {
                            stopSignText.setText(getString(R.string.stop_use));
                        } else if (stopSignGroup.getCheckedRadioButtonId() == R.id.rb_start_use) {
                            stopSignText.setText(getString(R.string.start_use));
                        }
                        titleBar.getLlRight().setVisibility(View.VISIBLE);
                        editMode = false;
                        setEditable(false);
                        ToastUtils.showNormalToast(getString(R.string.save_ok));
                        closeAct();
                    }
                });
    }

    private void saveDevice(String name, String productionLineNo, String produceNo, String machineType, String place, String workshop, String supplier, String supplierPhone,
                            String produceDate, String buyDate, String displayOrder, String stopSign, String note, String custom1, String custom2, String custom3, String custom4,
                            String custom5, String stateFountain, String workJudgeInterval) {
        // Dismissed by cancelDelayShowPd when the photo upload fails, or else in the update callback.
        delayShowPd(getString(R.string.saving));
        // The pending photo is uploaded under the "device" category. The callback receives the
        // uploaded entries and the ones that failed, and updateDeviceFromLists decides whether to
        // go on.
        uploadBatch.uploadUrisAsync("device", (uris, remaining) -> updateDeviceFromLists(name, productionLineNo, produceNo, machineType, place, workshop, supplier, supplierPhone, produceDate, buyDate, displayOrder, stopSign, note, custom1, custom2, custom3, custom4, custom5, stateFountain, workJudgeInterval, uris, remaining), pendingPhotoUri);

    }

    private void updateDeviceFromLists(String name, String productionLineNo, String produceNo, String machineType, String place, String workshop, String supplier, String supplierPhone, String produceDate, String buyDate, String displayOrder, String stopSign, String note, String custom1, String custom2, String custom3, String custom4, String custom5, String stateFountain, String workJudgeInterval, List uris, List remaining) {
        // A photo that could not be uploaded stops the save, so the line is not saved without it.
        if (!remaining.isEmpty()) {
            cancelDelayShowPd();
            ToastUtils.showNormalToast(getString(R.string.save_failed));
            return;
        }
        // The uploaded entries are turned into JSON that is sent as the photo field of the update.
        String photoUri = UploadJsonUtils.buildUploadJson(uris);
        updateDevice(photoUri, name, productionLineNo, produceNo, machineType, place, workshop, supplier, supplierPhone, produceDate, buyDate, displayOrder, stopSign, note, custom1, custom2, custom3, custom4, custom5, stateFountain, workJudgeInterval);
    }

    private void confirmDelete() {
        // Deletes only after the right button of the dialog is pressed; the left button does
        // nothing.
        showMessageDialog(getString(R.string.confirm_delete_device_hint), new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                deleteDevice();
            }

            @Override
            public void onLeftClick() {
            }
        });
    }

    private void deleteDevice() {
        // Shows a deleting view. On success it drops the cached detail, so the cache no longer
        // holds this device, then reports RESULT_OK and closes.
        Api.getAssembleApi().deleteMonitorDevice(deviceId).compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.delete_failed)) {
                    @Override
                    public void dispose(int code,
                                        @androidx.annotation.Nullable Object data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.delete_success));
                        DataCacheUtils.remove(cacheKey);
                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.delete_now)));
    }

    private void showProduceDatePicker() {
        // The picker opens on today's date, or on the date already in the field when it parses as
        // a day.
        Calendar calendar = Calendar.getInstance();

        String date = produceDateView.getText().trim();
        if (!TextUtils.isEmpty(date)) {
            Date itemDate = DateTimeUtils.parseDay(date);
            if (itemDate != null) {
                calendar.setTime(itemDate);
            }
        }

        // Built once with onProduceDateSelected as callback; later opens only reset the date and
        // show it again.
        if (publishDatePicker == null) {
            publishDatePicker = com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils.showYMDTimePop(context,
                    calendar,
                    this::onProduceDateSelected);
        } else {
            publishDatePicker.setDate(calendar);
            publishDatePicker.show();
        }
    }

    private void showBuyDatePicker() {
        // Same as the production date picker, but it reads and writes the purchase date field.
        Calendar calendar = Calendar.getInstance();

        String date = buyDateView.getText().trim();
        if (!TextUtils.isEmpty(date)) {
            Date itemDate = DateTimeUtils.parseDay(date);
            if (itemDate != null) {
                calendar.setTime(itemDate);
            }
        }

        if (buyDatePicker == null) {
            buyDatePicker = com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils.showYMDTimePop(context,
                    calendar,
                    this::onBuyDateSelected);
        } else {
            buyDatePicker.setDate(calendar);
            buyDatePicker.show();
        }
    }

    private void onProduceDateSelected(Date date) {
        // The chosen date is written back in the same day format that parseDay reads when the
        // picker is opened again.
        produceDateView.setText(DateTimeUtils.formatDay(date));
    }

    private void onBuyDateSelected(Date date) {
        buyDateView.setText(DateTimeUtils.formatDay(date));
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onRightClick(View v) {
        showPopMenu();
    }

    private void chooseHardware(View v) {
        // Opens the device list in choose mode, limited by the "onlyChooseOther" flag; the choice
        // returns on request code 1.
        Intent intent = new Intent(this, ASSY_DeviceManageListActivity.class);
        intent.putExtra("choose", true);
        intent.putExtra("onlyChooseOther", true);
        startActWithIntentForResult(intent, 1);
    }

    private boolean onStartTouch(View v, MotionEvent e) {
        // Returning false lets the touch go on to the radio, whose clickable state decides whether
        // it gets checked; this listener only adds the warning.
        if (!canStartDevice) {
            ToastUtils.showNormalToast(getString(R.string.no_permission_to_start_device));
        }
        return false;
    }

    private void onWorkCenterClick(View v) {
        // The first tap fetches the work centers, and later taps reuse the stored list.
        if (workCenterList != null && workCenterList.size() != 0) {
            chooseWorkCenter();
        } else {
            loadWorkCenters();
        }
    }

    private void onStatusOriginClick(View v) {
        // Lists the three sources from judgeItems, and the choice goes to onStatusSelected.
        com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils.showListDialogAuto(context, judgeItems, this::onStatusSelected);
    }

    /**
     * Source "1" shows the interval and clears the hardware. Source "3" shows the hardware picker,
     * resets the interval to 5 and keeps any hardwareId already chosen. Source "2" hides both,
     * resets the interval and clears the hardware.
     */
    private void onStatusSelected(int position, DropdownItem item) {
        selectedJudgeItem = item;
        if (item != null) {
            statusOriginText.setText(item.getName());
            if (selectedJudgeItem.getId() != null) {
                switch (selectedJudgeItem.getId()) {
                    case "1":
                        judgeLayout.setVisibility(View.VISIBLE);
                        hardwareView.setVisibility(View.GONE);
                        hardwareView.setText("");
                        hardwareId = null;
                        break;
                    case "3":
                        judgeLayout.setVisibility(View.GONE);
                        hardwareView.setVisibility(View.VISIBLE);
                        judgeTimeText.setTextNoListen("5");
                        break;
                    default:
                        judgeLayout.setVisibility(View.GONE);
                        hardwareView.setVisibility(View.GONE);
                        judgeTimeText.setTextNoListen("5");
                        hardwareView.setText("");
                        hardwareId = null;
                        break;
                }
            }
        }
    }

    private void showStatusNotice(View v) {
        // The notice closes from its OK button, which dismisses the dialog only while it is still
        // showing.
        com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils.showCustomDialog(context, R.layout.pop_production_line_status_origin_notice, true, (dialog, contentView) -> {
            TextView okText = contentView.findViewById(R.id.tv_ok);
            okText.setOnClickListener(v1 -> {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            });
        });
    }

    private void showWorkStatusJudgeTimeNote(View v) {
        // A one-button note that explains the interval field; the -1 and null arguments are passed
        // as they stand.
        DialogUtils.showConfirmMsgDialog(context,
                getString(R.string.work_status_judge_time_label),
                getString(R.string.work_status_judge_time_note_label),
                getString(R.string.i_got_it),
                true, true,
                -1, null, null);
    }

}
