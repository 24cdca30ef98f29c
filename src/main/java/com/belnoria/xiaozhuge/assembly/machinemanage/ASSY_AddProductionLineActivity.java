/*
 * Collects the fields for a new production line and saves it in two stages: first the chosen photo
 * is uploaded, then the form is posted. initView binds the widgets, initEvent wires the listeners
 * and initData sets the defaults, so initData relies on views that initView has already bound. On
 * save, submit validates and gathers the text, saveDevice shows progress and starts the upload,
 * and submitWithLists either stops or hands the uploaded-file JSON to requestAddDevice.
 * requestAddDevice also sends the ids held in fields (work center, associated hardware, device
 * group), which the pickers, dialogs and onActivityResult fill in. Work centers and device groups
 * are fetched on the first tap and cached for later taps.
 */
package com.belnoria.xiaozhuge.assembly.machinemanage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.toast.XToastUtil;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.machinemanage.model.ASSY_WorkCenterListEntity;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.MachineListConfig;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.entity.ListGroupsEntity;
import com.belnoria.xiaozhuge.data.api.model.CustomViewSettingsItemTitleEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.machinemanage.GF_MachineTypeChooseActivity;
import com.belnoria.xiaozhuge.module.machinemanage.GF_SelectDeviceGroupActivity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditText;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import picker.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;
import rx.ToastHelper;

import upload.UploadBatch;
import upload.UploadJsonUtils;

public class ASSY_AddProductionLineActivity extends BaseOrientationActivity implements View.OnClickListener {

    private TitleBar titleBar; //标题
    private ImageView devicePicImage; // 照片
    private TextView uploadPicHint; // 上传照片提示
    private GExtendEditItemView productionLineNameEdit; // 新增产线名称
    private GExtendChooseItemView workCenterChoose; // 新增工作中心
    private GExtendEditItemView productionLineNoEdit; // 新增产线编号
    private LinearLayout statusOriginLayout; // 产线状态来源
    private ImageView statusOriginNoticeIcon; // 产线状态来源提示图标
    private TextView statusOriginText; // 产线状态来源
    private ImageView statusOriginIcon; // 选择产线状态来源

    private LinearLayout judgeTimeLayout; // 判定时间
    private ImageView judgeTimeNoticeIcon; // 判定时间提示图标
    private GExtendEditText judgeTimeEdit; // 判定时间输入框

    private GExtendChooseItemView associatedHardwareChoose; // 工作状态关联硬件
    private GExtendEditItemView produceNoEdit; // 生产编号
    private GExtendEditItemView machineTypeEdit; // 机器型号
    private GExtendEditItemView placeEdit; // 地点
    private GExtendEditItemView workshopEdit; // 车间
    private GExtendEditItemView supplierEdit; // 供应商
    private GExtendEditItemView supplierPhoneEdit; // 供应商电话
    private GExtendChooseItemView produceDateChoose; // 生产日期
    private GExtendChooseItemView buyDateChoose; // 购买日期
    private GExtendEditItemView displayOrderEdit; // 显示顺序
    private RadioGroup stopSignGroup; // 是否停用 RadioGroup

    private GExtendChooseItemView deviceGroupChoose; // 设备分组
    private GExtendEditItemView noteEdit; // 备注
    private GExtendEditItemView custom1Edit; // 自定义1
    private GExtendEditItemView custom2Edit; // 自定义2
    private GExtendEditItemView custom3Edit; // 自定义3
    private GExtendEditItemView custom4Edit; // 自定义4
    private GExtendEditItemView custom5Edit; // 自定义5
    private ImageView deletePicButton; //删除照片
    private TextView saveButton; //确定

    /**
     * Set only by onWorkCenterChosen; submit refuses to save while it is empty, so a work center
     * must be picked before anything is uploaded.
     */
    private String workCenterId; //工作中心ID
    /**
     * Null means the "all production lines" label that initData shows; a group picked in the
     * chooser (request code 4) replaces it, and the value is sent unchanged in the add request.
     */
    private String deviceGroupId; //设备分组ID
    /**
     * Filled from the hardware chooser result (request code 1). onStatusSelected clears it for
     * every status id except "3", and submit requires it only when the status is "3".
     */
    private String associatedDeviceId; //工作状态关联硬件设备ID
    /**
     * Null until the first successful group load; a non-null server list then carries an extra
     * "all" entry at index 0.
     */
    private List<ListGroupsEntity> deviceGroups; //设备分组列表
    /**
     * Null until the first successful load; an empty server result is stored as an empty list, so
     * the next tap fetches again.
     */
    private List<ASSY_WorkCenterListEntity> workCenters; //工作中心列表
    /**
     * Built in initData with the three selectable status ids "1", "2" and "3".
     */
    private List<DropdownItem> statusOptions;//产线状态来源选项
    /**
     * Starts as a placeholder with id "0", which submit turns into a null status sign, so an
     * untouched form sends no status source.
     */
    private DropdownItem selectedStatus; // 选中的产线状态来源
    /**
     * Created on the first open of the produce-date picker and reused afterwards; only its date is
     * reset on later opens.
     */
    private TimePickerDialog produceDatePicker; // 生产日期选择器
    private TimePickerDialog buyDatePicker; // 购买日期选择器
    /**
     * Created in initData; saveDevice uploads through it, a successful save restores and cleans
     * it, and onDestroy cleans it as well.
     */
    private UploadBatch uploader; //上传文件
    /**
     * Null means no photo is chosen. onPhotoChosen sets it; the delete button and a failed preview
     * load clear it.
     */
    private Uri photoUri; // 相片


    /**
     * Load-failure listener for the preview request in onPhotoChosen. Only isFirstResource changes
     * the outcome: when it is true nothing is reset; otherwise the photo is dropped and the upload
     * hint comes back.
     */
    private void resetPic(boolean skipMemoryCache, boolean isFirstResource) {
        if (isFirstResource) {
            return;
        }

        photoUri = null;
        uploadPicHint.setVisibility(View.VISIBLE);
        deletePicButton.setVisibility(View.GONE);
    }

    /**
     * Callback from the list dialog in chooseWorkCenter; storing the entity's id is what lets
     * submit's work-center check pass.
     */
    private void onWorkCenterChosen(int position, ASSY_WorkCenterListEntity entity) {
        workCenterChoose.setText(entity.getWorkCenterName());
        workCenterId = entity.getWorkCenterId();
    }

    /**
     * Completion callback of the photo upload started in saveDevice; the form values pass through
     * unchanged, next to the upload's two result lists.
     */
    private void submitWithLists(String name, String code, String produceNo, String machineType, String place, String workShop,
                                 String supplier, String supplierPhone, String produceDate, String buyDate, String displayOrder,
                                 String deviceActive, String note, String custom1, String custom2, String custom3, String custom4,
                                 String custom5, String statusSign, String conditionValue, List<Uri> addedUris, List<Uri> failedUris) {
        // A photo that could not be uploaded stops the save, so the line is not added without it.
        if (!failedUris.isEmpty()) {
            // The progress started in saveDevice must be cancelled here, because requestAddDevice,
            // whose dispose would otherwise cancel it, is not reached.
            cancelDelayShowPd();
            ToastUtils.showNormalToast(getString(R.string.save_failed));
            return;
        }
        // The uploaded file references travel to the server as this JSON string, sent as the first
        // argument of the add request.
        String json = UploadJsonUtils.buildUploadJson(addedUris);
        requestAddDevice(
                json,
                name,
                code,
                produceNo,
                machineType,
                place,
                workShop,
                supplier,
                supplierPhone,
                produceDate,
                buyDate,
                displayOrder,
                deviceActive, note,
                custom1,
                custom2,
                custom3,
                custom4,
                custom5,
                statusSign,
                conditionValue);
    }

    /**
     * Fetches the groups with the user key and the device key, passing an empty third argument;
     * the list is cached and the chooser opens on success.
     */
    private void loadDeviceGroups() {
        Api.getApi1().listGroups(UserUtils.getKey(), MachineListConfig.getInstance().getDeviceKey(), "")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ListGroupsEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int linkType, @Nullable List<ListGroupsEntity> t) {
                        // A failed response caches nothing, so deviceGroups stays empty and the
                        // next tap on the group row tries again.
                        if (linkType < 1) return;
                        //添加主页面上的全部产线
                        if (t != null) {
                            // Prepends an "all" entry with id 0. chooseDeviceGroup only checks the
                            // size, so any non-null response, even an empty one, then counts as
                            // having groups and opens the chooser.
                            ListGroupsEntity listGroupsEntity = new ListGroupsEntity();
                            listGroupsEntity.setId(0L);
                            listGroupsEntity.setGroupName(getString(R.string.all_mac_text));
                            t.add(0, listGroupsEntity);
                        }
                        // Caches only when nothing is cached yet, so a second response cannot
                        // replace the list. Opening the chooser straight away makes the first tap
                        // load the list and then show it.
                        if (deviceGroups == null || deviceGroups.size() == 0) {
                            deviceGroups = t != null ? t : new ArrayList<>();
                            chooseDeviceGroup();
                        }
                    }
                });
    }

    /**
     * Fetches work centers with a loading view. On success the list is cached and the chooser
     * dialog opens at once, so the first tap on the row both loads and shows.
     */
    private void loadWorkCenters() {
        Api.getAssembleApi().getWorkCenterList()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ASSY_WorkCenterListEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int linkType, @Nullable List<ASSY_WorkCenterListEntity> t) {
                        // Unlike the group and title callbacks, this one lets the base observer
                        // handle the response first.
                        super.dispose(linkType, t);
                        if (linkType < 1) {
                            return;
                        }

                        // An empty result is cached as an empty list; chooseWorkCenter then shows
                        // the "no work center" toast, and the row fetches again on its next tap.
                        if (workCenters == null || workCenters.size() == 0) {
                            workCenters = t != null ? t : new ArrayList<>();
                            chooseWorkCenter();
                        }
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * Expects deviceGroups to be non-null. The list here only decides whether the group screen
     * opens at all, since the screen gets just the group type; its answer comes back under request
     * code 4.
     */
    private void chooseDeviceGroup() {
        if (deviceGroups.size() <= 0) {
            ToastHelper.showToast(getString(R.string.no_choose_group));
            return;
        }
        Intent intent = new Intent(this, GF_SelectDeviceGroupActivity.class);
        intent.putExtra("groupType", "monitorDeviceGroup");
        startActWithIntentForResult(intent, 4);
    }

    /**
     * Expects workCenters to be non-null. The picked entry goes to onWorkCenterChosen.
     */
    private void chooseWorkCenter() {
        if (workCenters.size() <= 0) {
            ToastHelper.showToast(getString(R.string.no_choose_work_center_label));
            return;
        }
        DialogUtils.showListDialogAuto(this, workCenters, this::onWorkCenterChosen);
    }

    /**
     * Upload and submission run asynchronously, so every form value is captured in the lambda.
     * photoUri is passed as the only file, and it may be null when no photo was chosen.
     */
    private void saveDevice(String name, String productionLineNo, String produceNo, String machineType, String place, String workShop,
                            String supplier, String supplierPhone, String produceDate, String buyDate, String displayOrder, String deviceActive,
                            String note, String custom1, String custom2, String custom3, String custom4, String custom5, String statusSign, String conditionVal) {
        // The progress indicator shown here is cancelled when the photo upload fails, or else in the
        // add request's dispose, which runs on both success and failure.
        delayShowPd(getString(R.string.saving));
        // 先上传照片，完成后再提交产线信息
        uploader.uploadUrisAsync("device", (addedUris, failedUris) -> submitWithLists(name, productionLineNo, produceNo, machineType, place,
                workShop, supplier, supplierPhone, produceDate, buyDate, displayOrder, deviceActive, note, custom1, custom2, custom3, custom4,
                custom5, statusSign, conditionVal, addedUris, failedUris), photoUri);
    }

    /**
     * Posts the form. The ids held in fields are placed between the parameters: workCenterId after
     * the name, associatedDeviceId after the line number, and deviceGroupId after the active flag,
     * so the argument order must match addMonitorDevice.
     */
    private void requestAddDevice(String json, String name, String productionLineNo, String produceNo, String machineType, String place,
                                  String workShop, String supplier, String supplierPhone, String produceDate, String buyDate, String displayOrder, String deviceActive,
                                  String note, String custom1, String custom2, String custom3, String custom4, String custom5, String statusSign, String conditionVal) {
        Api.getAssembleApi().addMonitorDevice(json, name, workCenterId, productionLineNo, associatedDeviceId, produceNo, machineType,
                place, workShop, supplier, supplierPhone, produceDate, buyDate, displayOrder, deviceActive, deviceGroupId, note, custom1, custom2, custom3, custom4,
                custom5, statusSign, conditionVal)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int linkType, @Nullable Object t) {
                        super.dispose(linkType, t);
                        // Cancelling before the linkType check dismisses the progress on failure
                        // as well as success.
                        cancelDelayShowPd();
                        if (linkType < 1) {
                            return;
                        }
                        // Runs only after the server has accepted the line, following the photo
                        // upload in saveDevice. The picture the line was saved with stays in the
                        // store.
                        uploader.restoreSucceeded();
                        uploader.cleanupAsync();
                        ToastUtils.showNormalToast(getString(R.string.add_success));
                        // RESULT_OK tells the opening screen that a line was added before this
                        // screen closes.
                        setResult(Activity.RESULT_OK);
                        closeAct();
                    }
                });
    }

    /**
     * Checks run in a fixed order: name, then work center, then the rules for the status source.
     * The first failure shows a toast and returns before any upload or request starts.
     */
    private void submit() {
        String name = productionLineNameEdit.getText().trim(); //产线名称
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showNormalToast(getString(R.string.please_input_production_line_name_text));
            return;
        }

        if (TextUtils.isEmpty(workCenterId)) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_work_center_label));
            return;
        }

        // Placeholder id "0" becomes null. For example, a form whose status was never chosen sends
        // statusSign null, and the judge-time and hardware checks below cannot match.
        String statusSign = "0".equals(selectedStatus.getId()) ? null : selectedStatus.getId();  //状态来源
        // Read for every status and always sent. For status ids other than "1" it holds the "5"
        // that initData or onStatusSelected wrote.
        String conditionVal = judgeTimeEdit.getText().toString().trim();  //判定时间
        if (selectedStatus != null) {
            // Status "1" needs a whole number from 1 to 60. "5" passes; "0", "61" and "abc" are
            // rejected. A value too large for an int, such as "99999999999", makes parseInt throw,
            // and that is caught as bad input too.
            if ("1".equals(statusSign)) {
                if (TextUtils.isEmpty(conditionVal)) { //判定时间
                    ToastUtils.showNormalToast(getString(R.string.please_input_work_status_judge_time_label));
                    return;
                } else {
                    try {
                        if (60 < Integer.parseInt(conditionVal) || Integer.parseInt(conditionVal) < 1) {
                            XToastUtil.showNormalToast(getString(R.string.work_status_judge_time_input_error_label));
                            return;
                        }
                    } catch (Exception e) {
                        XToastUtil.showNormalToast(getString(R.string.work_status_judge_time_input_error_label));
                        return;
                    }
                }
            }

            // Status "3" cannot be saved until a device has been picked through openDeviceChooser.
            if ("3".equals(statusSign) && TextUtils.isEmpty(associatedDeviceId)) {
                ToastUtils.showNormalToast(getString(R.string.please_choose_state_associated_hardware_label));
                return;
            }
        }

        String code = productionLineNoEdit.getText().trim(); //产线编号
        String produceNo = produceNoEdit.getText().trim(); //生产编号
        String machineType = machineTypeEdit.getText().trim(); //机器型号
        String place = placeEdit.getText().trim(); //地点
        String workShop = workshopEdit.getText().trim(); //车间
        String supplier = supplierEdit.getText().trim(); //供应商
        String supplierPhone = supplierPhoneEdit.getText().trim(); //供应商电话
        String produceDate = produceDateChoose.getText().trim(); //生产日期
        String buyDate = buyDateChoose.getText().trim(); //购买日期
        String displayOrder = displayOrderEdit.getText().trim(); //显示顺序
        String machine0rActive; // 启停用，改为启动和停用,只能单选
        // The stop button maps to "0" and the start button to "1". With neither checked, null is
        // sent.
        if (stopSignGroup.getCheckedRadioButtonId() == R.id.rb_stop_use) {
            machine0rActive = "0";
        } else if (stopSignGroup.getCheckedRadioButtonId() == R.id.rb_start_use) {
            machine0rActive = "1";
        } else {
            machine0rActive = null;
        }
        String note = noteEdit.getText().trim(); // 备注
        String custom1 = custom1Edit.getText().trim(); //自定义1
        String custom2 = custom2Edit.getText().trim(); //自定义2
        String custom3 = custom3Edit.getText().trim(); //自定义3
        String custom4 = custom4Edit.getText().trim(); //自定义4
        String custom5 = custom5Edit.getText().trim(); //自定义5

        saveDevice(
                name,
                code,
                produceNo,
                machineType,
                place,
                workShop,
                supplier,
                supplierPhone,
                produceDate,
                buyDate,
                displayOrder,
                machine0rActive, // 启停用单选
                note,
                custom1,
                custom2,
                custom3,
                custom4,
                custom5,
                statusSign,
                conditionVal);
    }

    /**
     * Opens on the date already shown, parsed with DateTimeUtils.parseDay. Empty or unparseable
     * text falls back to today. The dialog is built on the first call and reused on later ones.
     */
    private void showBuyDatePicker() {
        Calendar buyDate = Calendar.getInstance();
        String date = buyDateChoose.getText().trim();
        if (!TextUtils.isEmpty(date)) {
            Date time = DateTimeUtils.parseDay(date);
            if (time != null) {
                buyDate.setTime(time);
            }
        }
        if (buyDatePicker == null) {
            buyDatePicker = DialogUtils.showYMDTimePop(context, buyDate, this::onBuyDateSet);
        } else {
            buyDatePicker.setDate(buyDate);
            buyDatePicker.show();
        }
    }

    /**
     * Same as the buy-date picker: it starts from the shown date or from today, and it is built
     * once and then reused.
     */
    private void showProduceDatePicker() {
        Calendar produceDate = Calendar.getInstance();
        String time = produceDateChoose.getText().trim();
        if (!TextUtils.isEmpty(time)) {
            Date date = DateTimeUtils.parseDay(time);
            if (date != null) {
                produceDate.setTime(date);
            }
        }

        if (produceDatePicker == null) {
            produceDatePicker = DialogUtils.showYMDTimePop(context, produceDate, this::onProduceDateSet);
        } else {
            produceDatePicker.setDate(produceDate);
            produceDatePicker.show();
        }
    }

    /**
     * 加载5个自定义项
     */
    private void loadCustomTitles() {
        // Requests the custom titles with type "2". Only non-empty titles replace the labels from
        // the layout, so a failed call, a null body or a blank title leaves the default label.
        Api.getApi1().getCustomViewSettingsItemTitle(UserUtils.getKey(), "2")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<CustomViewSettingsItemTitleEntity>(this) {
                    @Override
                    public void dispose(int linkType, @Nullable CustomViewSettingsItemTitleEntity t) {
                        if (linkType < 1) {
                            return;
                        }

                        if (t == null) {
                            return;
                        }

                        if (!TextUtils.isEmpty(t.getCustomTitle1())) {
                            custom1Edit.getTvTitle().setText(t.getCustomTitle1());
                        }

                        if (!TextUtils.isEmpty(t.getCustomTitle2())) {
                            custom2Edit.getTvTitle().setText(t.getCustomTitle2());
                        }

                        if (!TextUtils.isEmpty(t.getCustomTitle3())) {
                            custom3Edit.getTvTitle().setText(t.getCustomTitle3());
                        }

                        if (!TextUtils.isEmpty(t.getCustomTitle4())) {
                            custom4Edit.getTvTitle().setText(t.getCustomTitle4());
                        }

                        if (!TextUtils.isEmpty(t.getCustomTitle5())) {
                            custom5Edit.getTvTitle().setText(t.getCustomTitle5());
                        }
                    }
                });
    }

    /**
     * Writes the date in the day format that showBuyDatePicker parses when it reopens; submit
     * sends this text as it stands.
     */
    private void onBuyDateSet(Date date) {
        buyDateChoose.setText(DateTimeUtils.formatDay(date));
    }

    /**
     * Same day format that showProduceDatePicker reads back and that submit sends as it stands.
     */
    private void onProduceDateSet(Date date) {
        produceDateChoose.setText(DateTimeUtils.formatDay(date));
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onSaveClick(View v) {
        submit();
    }

    /**
     * Switches the dependent rows by status id. "1" shows judge time and clears the hardware. "3"
     * shows the hardware chooser and resets judge time to "5" while keeping any chosen device. Any
     * other id hides both rows, resets the time and clears the hardware.
     */
    private void onStatusSelected(int position, DropdownItem dropdownItem) {
        selectedStatus = dropdownItem;
        if (dropdownItem != null) {
            statusOriginText.setText(dropdownItem.getName());
            if (selectedStatus.getId() != null) {
                // default is written before case "3", but a Java switch still sends "3" to its own
                // case; default applies only when no case matches.
                switch (selectedStatus.getId()) {
                    case "1": { //设备工作状态
                        judgeTimeLayout.setVisibility(View.VISIBLE);
                        associatedHardwareChoose.setVisibility(View.GONE);
                        associatedHardwareChoose.setText("");
                        associatedDeviceId = null;
                        break;
                    }
                    default: {
                        judgeTimeLayout.setVisibility(View.GONE);
                        associatedHardwareChoose.setVisibility(View.GONE);
                        // Resetting to "5" means a hidden judge-time field always carries an
                        // in-range value, since submit sends it for every status.
                        judgeTimeEdit.setTextNoListen("5");
                        associatedHardwareChoose.setText("");
                        associatedDeviceId = null;
                        break;
                    }
                    case "3": {
                        judgeTimeLayout.setVisibility(View.GONE);
                        associatedHardwareChoose.setVisibility(View.VISIBLE);
                        judgeTimeEdit.setTextNoListen("5");
                        break;
                    }
                }
            }
        }

    }

    /**
     * The dialog lists statusOptions, and the picked item goes to onStatusSelected.
     */
    private void showStatusDialog(View v) {
        DialogUtils.showListDialogAuto(context, statusOptions, this::onStatusSelected);
    }

    /**
     * Static setup callback for the notice dialog. The OK button dismisses the dialog only while
     * it is showing.
     */
    private static void bindOkButton(Dialog dialog, View view) {
        ((TextView) view.findViewById(R.id.tv_ok)).setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
    }

    private void showStatusNotice(View view) {
        DialogUtils.showCustomDialog(context, R.layout.pop_production_line_status_origin_notice,
                true, ASSY_AddProductionLineActivity::bindOkButton);
    }

    /**
     * Uses the base widget DialogUtils by its full name because the imported DialogUtils has the
     * same simple name.
     */
    private void showJudgeTimeNote(View view) {
        com.belnoria.base.widget.dialog.DialogUtils.showConfirmMsgDialog(context,
                getString(R.string.work_status_judge_time_label),
                getString(R.string.work_status_judge_time_note_label),
                getString(R.string.i_got_it),
                true, true, -1, null, null);
    }

    /**
     * First tap loads, and loadWorkCenters opens the chooser on success. Later taps reuse the
     * cached list.
     */
    private void onWorkCenterClick(View v) {
        if (workCenters == null || workCenters.size() == 0) {
            loadWorkCenters();
        } else {
            chooseWorkCenter();
        }
    }

    /**
     * Opens the device list in choose mode; the picked device's name and id come back under
     * request code 1.
     */
    private void openDeviceChooser(View v) {
        Intent intent = new Intent(this, ASSY_DeviceManageListActivity.class);
        intent.putExtra("choose", true);
        intent.putExtra("onlyChooseOther", true);
        startActWithIntentForResult(intent, 1);
    }

    /**
     * init data
     */
    @Override
    public void initData() {
        // The upload batch exists from here on; saveDevice and onDestroy both use it.
        uploader = new UploadBatch();

        statusOptions = new ArrayList<>();
        statusOptions.add(new DropdownItem(getString(R.string.data_collection_mac_label), "1", false));
        statusOptions.add(new DropdownItem(getString(R.string.not_data_collection_mac_label), "2", false));
        statusOptions.add(new DropdownItem(getString(R.string.state_hardware_label), "3", false));
        // Placeholder with id "0" and an empty name. It is never shown in the dialog, because
        // statusOptions holds only ids "1" to "3".
        selectedStatus = new DropdownItem("", "0", false); //选择默认数据
        // Matches the value that onStatusSelected restores, so the judge-time field starts in the
        // accepted 1 to 60 range.
        judgeTimeEdit.setTextNoListen("5"); //默认时间
        deviceGroupId = null; //默认设备分组ID
        // The label shows all production lines while deviceGroupId is null, until a group is
        // picked.
        deviceGroupChoose.setText(getString(R.string.all_production_line_text));

        loadCustomTitles();
    }

    /**
     * init event
     */
    @Override
    public void initEvent() {
        //TitleBar点击事件
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        saveButton.setOnClickListener(this::onSaveClick);

        //产线状态来源
        statusOriginLayout.setOnClickListener(this::showStatusDialog);
        //产线状态来源提示文字
        statusOriginNoticeIcon.setOnClickListener(this::showStatusNotice);

        //判定时间提示提示文字
        judgeTimeNoticeIcon.setOnClickListener(this::showJudgeTimeNote);

        //判断时间输入框监听事件
        judgeTimeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Warns while the user is typing but blocks nothing; submit repeats the same 1 to
                // 60 check for status "1". An empty field gets no warning.
                super.afterTextChanged(s);
                String result = s.toString().trim(); //判定时间
                if (!TextUtils.isEmpty(result)) {
                    try {
                        if (60 < Integer.parseInt(result) || Integer.parseInt(result) < 1) { //输入错误
                            XToastUtil.showNormalToast(getString(R.string.work_status_judge_time_input_error_label));
                        }
                    } catch (Exception e) { //输入错误
                        XToastUtil.showNormalToast(getString(R.string.work_status_judge_time_input_error_label));
                    }
                }
            }
        });

        workCenterChoose.setOnClickListener(this::onWorkCenterClick);
        associatedHardwareChoose.setOnClickListener(this::openDeviceChooser);

        // These rows go through onClick(View) and are told apart by view id, unlike the method
        // references above.
        findViewById(R.id.eiv_machine_type).setOnClickListener(this); //机器型号
        findViewById(R.id.civ_produce_date).setOnClickListener(this); //生产日期选择
        findViewById(R.id.civ_buy_date).setOnClickListener(this); //购买日期选择

        findViewById(R.id.cl_device_pic).setOnClickListener(this); //照片选择
        deletePicButton.setOnClickListener(this); //删除照片
        findViewById(R.id.civ_device_group).setOnClickListener(this); //设备分组
    }

    /**
     * init view
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Binds every widget that initEvent and initData then use, so it has to run before them.
        titleBar = findViewById(R.id.title_bar); //TitleBar标题
        devicePicImage = findViewById(R.id.iv_pic); //上传图片
        uploadPicHint = findViewById(R.id.tv_upload_pic_hint); //上传图片提示语句
        productionLineNameEdit = findViewById(R.id.eiv_production_line_name); //产线名称
        workCenterChoose = findViewById(R.id.civ_work_center); //所属工作中心
        productionLineNoEdit = findViewById(R.id.eiv_production_line_no); //产线编号
        statusOriginLayout = findViewById(R.id.ll_production_line_status_origin); //产线状态
        statusOriginNoticeIcon = findViewById(R.id.iv_production_line_status_origin_notice); //产线状态来源提示文字
        statusOriginText = findViewById(R.id.tv_production_line_status_origin); //产线状态来源
        statusOriginIcon = findViewById(R.id.iv_production_line_status_origin); //选择产线状态
        judgeTimeLayout = findViewById(R.id.ll_work_status_judge_time); //判定时间布局
        judgeTimeNoticeIcon = findViewById(R.id.iv_work_status_judge_time_notice); //判定时间提示图标
        judgeTimeEdit = findViewById(R.id.et_work_status_judge_time); //判定时间输入框
        associatedHardwareChoose = findViewById(R.id.civ_state_associated_hardware); //工作状态关联硬件
        produceNoEdit = findViewById(R.id.eiv_produce_no); //生产编号
        machineTypeEdit = findViewById(R.id.eiv_machine_type); //机器型号
        placeEdit = findViewById(R.id.eiv_place); //地点
        workshopEdit = findViewById(R.id.eiv_workshop); //车间
        supplierEdit = findViewById(R.id.eiv_supplier); //供应商
        supplierPhoneEdit = findViewById(R.id.eiv_supplier_phone); //供应商电话
        produceDateChoose = findViewById(R.id.civ_produce_date); //生产日期
        buyDateChoose = findViewById(R.id.civ_buy_date); //购买日期
        displayOrderEdit = findViewById(R.id.eiv_display_order); //显示顺序
        stopSignGroup = findViewById(R.id.rg_stop_sign); //启停用
        deviceGroupChoose = findViewById(R.id.civ_device_group); //设备分组
        noteEdit = findViewById(R.id.eiv_note); //备注
        custom1Edit = findViewById(R.id.eiv_custom_1); //自定义1
        custom2Edit = findViewById(R.id.eiv_custom_2); //自定义2
        custom3Edit = findViewById(R.id.eiv_custom_3); //自定义3
        custom4Edit = findViewById(R.id.eiv_custom_4); //自定义4
        custom5Edit = findViewById(R.id.eiv_custom_5); //自定义5
        deletePicButton = findViewById(R.id.iv_delete); //删除照片
        saveButton = findViewById(R.id.tv_save); //保存信息
    }

    @Override
    public int getLayoutId() {
        return R.layout.assembly_activity_add_monitor_device;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so backing out of a chooser leaves the earlier
        // choice in place.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                // Code 1 is the hardware chooser from openDeviceChooser; it fills the name row and
                // the associatedDeviceId that a status "3" save needs.
                case 1: //添加关联硬件
                    String name = data.getStringExtra("deviceName");
                    associatedHardwareChoose.setText(name);
                    associatedDeviceId = data.getStringExtra("deviceId");
                    break;

                // Code 3 is the machine type chooser opened from onClick; its "result" extra
                // becomes the machine type text.
                case 3:
                    String machineType = data.getStringExtra("result");
                    machineTypeEdit.setText(machineType);
                    break;
                // Code 4 is the group chooser; its id replaces the default null sent as
                // deviceGroupId.
                case 4:
                    String groupName = data.getStringExtra("groupName");
                    deviceGroupId = data.getStringExtra("groupId");
                    deviceGroupChoose.setText(groupName);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches the rows registered with this listener in initEvent, matching each by view
        // id.
        int id = v.getId();
        if (id == R.id.civ_produce_date) {
            showProduceDatePicker();
        } else if (id == R.id.civ_buy_date) {
            showBuyDatePicker();
        } else if (id == R.id.eiv_machine_type) {
            startActWithIntentForResult(new Intent(this, GF_MachineTypeChooseActivity.class), 3);
        } else if (id == R.id.cl_device_pic) {
            choosePhotoFrom();
        } else if (id == R.id.iv_delete) {
            // Clears the photo the same way a failed preview load does, and also blanks the
            // preview with the transparent image.
            photoUri = null;
            uploadPicHint.setVisibility(View.VISIBLE);
            deletePicButton.setVisibility(View.GONE);
            devicePicImage.setImageResource(DeviceImageUtils.getTransparentImage());
        } else if (id == R.id.civ_device_group) {
            // Same lazy pattern as the work-center row: the first tap loads and then opens the
            // chooser, and later taps reuse the cache.
            if (deviceGroups == null || deviceGroups.size() == 0) {
                loadDeviceGroups();
            } else {
                chooseDeviceGroup();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleans up the upload batch when the screen goes away, whether or not a save happened.
        uploader.cleanupAsync();
    }

    @Override
    public void onPhotoChosen(@NonNull Uri photoUri) {
        super.onPhotoChosen(photoUri);
        this.photoUri = photoUri;
        uploadPicHint.setVisibility(View.GONE);
        deletePicButton.setVisibility(View.VISIBLE);
        OSSGlide.with(this)
                .load(photoUri)
                .override(ScreenUtils2.scaleSize(1080), ScreenUtils2.scaleSize(520))
                .placeholder(DeviceImageUtils.getTransparentImage())
                .onLoadFailedListener(this::resetPic)
                .into(devicePicImage);
    }

    @Override
    public void onPhotoTaken(@NonNull Uri photoUri) {
        // A photo taken with the camera goes through the same path as one picked from the gallery.
        super.onPhotoTaken(photoUri);
        onPhotoChosen(photoUri);
    }
}
