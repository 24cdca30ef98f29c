/*
 * Creates or edits a trial mold record. The form holds the trial number, mold, mold type,
 * products, count, an optional task with its device and single-mold output, a planned time,
 * material and toner details, notes and up to eight attachments; it uploads the images and then
 * posts the form. initData picks one of three entry modes from intent extras: fix-record add, an
 * existing record by recordId, or a plain new record. initEvent reads the flags set there, so it
 * must run after initData. Mold, product and device choices return through onActivityResult and
 * start chained lookups, which fill other fields only when exactly one match comes back and that
 * field is still empty. Saving runs validateAndSave, uploadAndSubmit, onImagesUploaded and then
 * submitTrialMold, and trialMoldStatus decides which fields are locked.
 */
package com.belnoria.xiaozhuge.module.testmold;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.MmkvProductCache;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.DeviceListOfMoldResult;
import com.belnoria.xiaozhuge.data.api.model.MoldOfProductEntity;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.machinemanage.GF_DeviceManageListActivity;
import com.belnoria.xiaozhuge.module.moldmanage.GF_MoldManageListActivity;
import com.belnoria.xiaozhuge.module.moldmanage.model.MoldDetailsResult;
import com.belnoria.xiaozhuge.module.productmanage.GF_ProductManageListActivity;
import com.belnoria.xiaozhuge.module.productmanage.model.ProductDetailsResult;
import com.belnoria.xiaozhuge.module.productmanage.model.ProductEntity;
import com.belnoria.xiaozhuge.module.testmold.model.MoldEndFixEntity;
import com.belnoria.xiaozhuge.module.testmold.model.TrialMoldDetailEntity;
import com.belnoria.xiaozhuge.module.testmold.model.TrialMoldNoEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.ImageBoxListenerAdapter;
import com.belnoria.xiaozhuge.ui.listener.ViewClickListener;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditText;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import app.image.ImagePreviewBuilder;

import picker.TimePickerDialog;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import upload.UploadBatch;
import upload.UploadJsonUtils;

/**
 * 新增试模
 */
public class GF_AddTrialMoldActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private GExtendEditItemView trialMoldNoView;
    private String moldId;
    /**
     * Chosen product id. After a multi-choice it can hold several ids joined by commas, which
     * loadProductDetails and the product picker both handle.
     */
    private String productId;
    /**
     * Mold type code sent to the server, "0" to "4", matching the order of the five labels in
     * showMoldTypeDialog. It is set to null when a loaded record carries any other code.
     */
    private String moldType;

    private TextView chooseFixView;
    private Layer moldLayer;
    private TextView moldNameView;
    private GExtendChooseItemView moldTypeView;
    private GExtendChooseItemView productView;
    private GExtendEditItemView countView;
    private CheckBox generateTaskCheck;
    private TextView generateTaskText;
    private GExtendChooseItemView deviceView;
    /**
     * Device id for the generated task. submitTrialMold sends it only while the generate-task box
     * is checked.
     */
    private String deviceId;
    private GExtendEditItemView singleOutputView;
    /**
     * Built lazily by the first showTrialDatePicker call and reused after that, so its earliest
     * and latest dates are fixed when it is first created.
     */
    private TimePickerDialog timePicker;
    private AppCompatImageView moldIcon;
    private AppCompatImageView planTimeIcon;
    private TextView planTimeText;
    /**
     * Planned trial time. initData sets it to now, and the picker or a loaded record replaces it.
     * submitTrialMold formats it with DateTimeUtils.
     */
    private Date trialDate;
    private ConstraintLayout planTimeLayout;
    private GExtendEditText materialNameEdit;
    private GExtendEditText materialNoEdit;
    private GExtendEditText sefenNameEdit;
    private GExtendEditText sefenNoEdit;
    private GExtendEditText productWeightEdit;
    private GExtendEditText specEdit;
    private GExtendEditText noteEdit;
    private ZzImageBox imageBox;
    private TextView saveView;

    /**
     * Id of an existing record. When non-empty, submitTrialMold calls the edit or update endpoint
     * instead of create. It stays null in fix-add mode because initData tests isFixAdd before
     * reading it.
     */
    private String recordId;
    /**
     * Attachments of a loaded record whose file type is not "0". They are not shown in the image
     * box, but onImagesUploaded appends them to the submitted list and they count toward the
     * eight-item limit.
     */
    private List<Uri> fileUris;
    /**
     * Status from the intent, -1 when the extra is absent. With -1 or 0 the form stays fully
     * editable. Other values lock fields in updateViewStyles, and 1 also enables the combined
     * eight-attachment check.
     */
    private int trialMoldStatus;
    /**
     * Upload helper for images. loadTrialMoldDetail registers existing images as pending,
     * restoreSucceeded runs after a successful save, and cleanupAsync runs in onDestroy.
     */
    private UploadBatch uploadBatch;

    /**
     * 是否是维修模具添加记录
     */
    private boolean isFixAdd;
    /**
     * 详情跳转
     */
    private boolean isDetailInto;
    /**
     * 是否扫码进入
     */
    private boolean isScanMold;

    /**
     * Reads the form and posts it. Optional text fields pass through emptyToNull, so blank fields
     * are sent as null. The device and output values are sent only when task generation is
     * checked, with isGenerateTask "1", and as null with "0" otherwise. With no recordId it calls
     * newMoldTrial, which also gets "1" or "0" from isFixAdd. With a recordId, isDetailInto
     * chooses updateMoldTrial over editMoldTrial.
     */
    private void submitTrialMold(String uploadJson) {
        String trialMoldNo = trialMoldNoView.getEtContent().getText().toString().trim();
        String trialCount = countView.getEtContent().getText().toString().trim();
        String taskDeviceId;
        String isGenerateTask;
        String singleModeOutput;
        if (generateTaskCheck.isChecked()) {
            taskDeviceId = deviceId;
            singleModeOutput = singleOutputView.getEtContent().getText().toString().trim();
            isGenerateTask = "1";
        } else {
            isGenerateTask = "0";
            taskDeviceId = null;
            singleModeOutput = null;
        }
        String trialTime = DateTimeUtils.formatDateTime(trialDate);
        String materialName = StringUtils.emptyToNull(materialNameEdit.getText().toString().trim());
        String materialQty = StringUtils.emptyToNull(materialNoEdit.getText().toString().trim());
        String productWeight = StringUtils.emptyToNull(productWeightEdit.getText().toString().trim());
        String spec = StringUtils.emptyToNull(specEdit.getText().toString().trim());
        String tonerName = StringUtils.emptyToNull(sefenNameEdit.getText().toString().trim());
        String tonerQty = StringUtils.emptyToNull(sefenNoEdit.getText().toString().trim());
        String note = StringUtils.emptyToNull(noteEdit.getText().toString().trim());

        Observable<Response<Object>> api1;
        if (TextUtils.isEmpty(recordId)) {
            api1 = Api.getApi1().newMoldTrial(UserUtils.getKey(), trialMoldNo, moldId, moldType, productId,
                    trialCount, isGenerateTask, taskDeviceId, singleModeOutput, trialTime, materialQty,
                    materialName, productWeight, tonerName, tonerQty, spec, note, uploadJson, fixRecordId,
                    !isFixAdd ? "0" : "1");
        } else {
            if (!isDetailInto) {
                api1 = Api.getApi1().editMoldTrial(UserUtils.getKey(), recordId, trialMoldNo, moldId, moldType,
                        productId, trialCount, isGenerateTask, taskDeviceId, singleModeOutput, trialTime,
                        materialQty, materialName, productWeight, tonerName, tonerQty, spec, note, uploadJson,
                        fixRecordId);
            } else {
                api1 = Api.getApi1().updateMoldTrial(UserUtils.getKey(), recordId, trialMoldNo, moldId, moldType,
                        productId, trialCount, isGenerateTask, taskDeviceId, singleModeOutput, trialTime,
                        materialQty, materialName, productWeight, tonerName, tonerQty, spec, note, uploadJson,
                        fixRecordId);
            }
        }

        // The progress started in uploadAndSubmit is dismissed on both outcomes. A status below 1
        // returns here and the screen stays open. On success the upload batch is told, RESULT_OK
        // goes back to the caller and the screen closes.
        Requester.request(api1).subscribe(new ResponseObserver<Object>(GF_AddTrialMoldActivity.this, ResourceUtils.getResponseErrorText()) {
            @Override
            public void dispose(int statusCode, @Nullable Object data) {
                super.dispose(statusCode, data);
                cancelDelayShowPd();
                if (statusCode < 1) {
                    return;
                }
                uploadBatch.restoreSucceeded();
                setResult(RESULT_OK);
                closeAct();
            }
        });
    }


    /**
     * 请求获取试模保存编号
     */
    private void autoGenerateTrialMoldNo() {
        // Asks the server for a fresh trial number and writes it into the number field. A
        // successful reply with no number shows a hint toast and leaves the field as it was.
        Requester.request(Api.getApi1().autoGeneratedTrialMoldNo(UserUtils.getKey()))
                .subscribe(new ResponseObserver<TrialMoldNoEntity>(GF_AddTrialMoldActivity.this,
                        ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int statusCode, @Nullable TrialMoldNoEntity trialMoldNoEntity) {
                        super.dispose(statusCode, trialMoldNoEntity);
                        if (statusCode < 1) {
                            return;
                        }
                        String trialMoldNo = trialMoldNoEntity == null ? null : trialMoldNoEntity.getTrialMoldNo();
                        if (TextUtils.isEmpty(trialMoldNo)) {
                            ToastUtils.showNormalToast(getString(R.string.auto_generate_trial_mold_no_failed_hint));
                            return;
                        }
                        trialMoldNoView.getEtContent().setText(trialMoldNo);
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * Id of the repair record this trial follows. applyFixMold or a loaded record sets it. Picking
     * a mold directly, or having one auto-filled from a product, clears it.
     */
    private String fixRecordId;

    /**
     * Checks the input in this order and stops at the first failure with a toast: trial number,
     * mold, product, and a count that does not parse to zero. With task generation on, it also
     * requires a device and a single-mold output that does not parse to zero. Only zero is
     * rejected for the numbers here. If every check passes, the upload starts.
     */
    private void validateAndSave() {
        if (TextUtils.isEmpty(trialMoldNoView.getEtContent().getText().toString().trim())) {
            ToastUtils.showNormalToast(getString(R.string.trial_mold_no_not_empty_hint));
            return;
        }
        if (TextUtils.isEmpty(moldId)) {
            ToastUtils.showNormalToast(getString(R.string.mold_not_empty_hint));
            return;
        }
        if (TextUtils.isEmpty(productId)) {
            ToastUtils.showNormalToast(getString(R.string.product_not_empty_hint));
            return;
        }
        if (NumberFormatUtils.parseInt(countView.getEtContent().getText().toString().trim()) == 0) {
            ToastUtils.showNormalToast(getString(R.string.trial_mold_count_than_zero_hint));
            return;
        }
        if (generateTaskCheck.isChecked()) {
            if (TextUtils.isEmpty(deviceId)) {
                ToastUtils.showNormalToast(getString(R.string.device_not_empty_hint));
                return;
            }
            if (NumberFormatUtils.parseInt(singleOutputView.getEtContent().getText().toString().trim()) == 0) {
                ToastUtils.showNormalToast(getString(R.string.single_output_than_zero_hint));
                return;
            }
        }

        uploadAndSubmit();
    }

    /**
     * Opens the picker at trialDate, or at now if none is set. The first call builds the dialog
     * with the earliest date set to now and the latest to 30 December 2100 (Calendar months start
     * at 0, so 11 is December). Later calls reuse the dialog and only reset the shown date.
     */
    private void showTrialDatePicker() {
        Calendar date = Calendar.getInstance();
        if (trialDate != null) {
            date.setTime(trialDate);
        }
        if (timePicker == null) {
            Calendar minDate = Calendar.getInstance();
            Calendar maxDate = Calendar.getInstance();
            maxDate.set(2100, 11, 30);
            timePicker = DialogUtils.showYMDHMTimePop(context, minDate, maxDate, date, this::onTrialDateChosen);
        } else {
            timePicker.setDate(date);
            timePicker.show();
        }
    }

    /**
     * Fills the mold from a repair record. It stores the fix record id, forces type "1" with its
     * label and locks the type field. Lookups run only when the mold differs from the current one:
     * the mold's output is always reloaded, and product and device are looked up only while still
     * empty.
     */
    private void applyFixMold(String moldIdValue, String moldName, String fixRecordIdValue) {
        fixRecordId = fixRecordIdValue;
        moldNameView.setText(moldName);
        moldType = "1";
        moldTypeView.setShowStyle(1, false);
        moldTypeView.getTvContent().setText(getString(R.string.fix_end_trial_mold_label));
        if (!StringUtils.equalsTreatingEmptyAsEqual(moldId, moldIdValue)) {
            moldId = moldIdValue;
            loadMoldOutput(moldIdValue);
            if (TextUtils.isEmpty(productId)) {
                loadProductOfMold(moldIdValue);
            }
            if (TextUtils.isEmpty(deviceId)) {
                loadDeviceOfMold(moldIdValue);
            }
        }
    }

    /**
     * Fetches the devices linked to the mold. The device field is filled only when exactly one
     * device comes back and deviceId is still empty at response time, so a device the user picked
     * while the request ran is kept.
     */
    private void loadDeviceOfMold(String moldIdValue) {
        Requester.request(Api.getApi1().getDeviceListOfMold(UserUtils.getKey(),
                moldIdValue, "2")).subscribe(new ResponseObserver<List<DeviceListOfMoldResult>>(GF_AddTrialMoldActivity.this) {

            @Override
            public void dispose(int statusCode, @Nullable List<DeviceListOfMoldResult> data) {
                super.dispose(statusCode, data);
                if ((data != null) && (data.size() == 1) && TextUtils.isEmpty(deviceId)) {
                    DeviceListOfMoldResult deviceListOfMoldResult = data.get(0);
                    deviceId = deviceListOfMoldResult.getDeviceId();
                    deviceView.getTvContent().setText(deviceListOfMoldResult.getDeviceName());
                }
            }
        });
    }

    /**
     * Loads mold details through a request cached under the mold id and copies the mold's output
     * into the single-output field. A null result changes nothing.
     */
    private void loadMoldOutput(String moldId) {
        Requester.request(Api.getApi1().getMoldDetails(UserUtils.getKey(),
                moldId, false)).generateCacheKey("getMoldDetailsForChoose", moldId)
                .expires(300000L).requestStrategy(3)
                .subscribe(new ResponseObserver<MoldDetailsResult>(GF_AddTrialMoldActivity.this) {

                    @Override
                    public void dispose(int statusCode, @Nullable MoldDetailsResult moldDetailsResult) {
                        super.dispose(statusCode, moldDetailsResult);
                        if (moldDetailsResult != null) {
                            singleOutputView.getEtContent().setText(moldDetailsResult.getOutput());
                        }
                    }
                });
    }

    /**
     * Looks up molds from a product. With exactly one mold and none chosen yet, it sets the mold
     * and puts its quantity into the single-output field. It also sets type "0", unlocks the type
     * field and clears fixRecordId, then looks up a device if none is set.
     */
    private void loadMoldOfProduct(String productIdValue) {
        Requester.request(
                Api.getApi1().getMoldListOfProduct(UserUtils.getKey(), productIdValue,
                        "2")).subscribe(new ResponseObserver<List<MoldOfProductEntity>>(GF_AddTrialMoldActivity.this) {
            @Override
            public void dispose(int statusCode, @Nullable List<MoldOfProductEntity> data) {
                super.dispose(statusCode, data);
                if ((data != null) && (data.size() == 1) && TextUtils.isEmpty(moldId)) {
                    MoldOfProductEntity moldOfProductEntity = data.get(0);
                    moldId = moldOfProductEntity.getMoldId();
                    moldNameView.setText(moldOfProductEntity.getMoldName());
                    singleOutputView.getEtContent().setText(moldOfProductEntity.getMoldQty());
                    moldType = "0";
                    fixRecordId = null;
                    moldTypeView.setShowStyle(1, true);
                    moldTypeView.getTvContent().setText(getString(R.string.new_mold_label));

                    if (TextUtils.isEmpty(deviceId)) {
                        loadDeviceOfMold(moldId);
                    }
                }
            }
        });
    }

    /**
     * Fills material, toner, spec and weight from a single product's details. Several products
     * make the id contain a comma, so the fields are cleared and no request is sent. A status
     * below 1 leaves the fields untouched, and a null result clears all six.
     */
    private void loadProductDetails(String productId) {
        if (productId.contains(",")) {
            sefenNoEdit.setText(null);
            sefenNameEdit.setText(null);
            materialNameEdit.setText(null);
            materialNoEdit.setText(null);
            specEdit.setText(null);
            productWeightEdit.setText(null);
            return;
        }

        Requester.request(Api.getApi1().productDetails(UserUtils.getKey(), productId))
                .generateCacheKey("productDetailsForChoose", productId)
                .expires(300000L).requestStrategy(3)
                .subscribe(new ResponseObserver<ProductDetailsResult>(GF_AddTrialMoldActivity.this) {
                    @Override
                    public void dispose(int statusCode, @Nullable ProductDetailsResult productDetailsResult) {
                        if (statusCode < 1) {
                            return;
                        }
                        sefenNoEdit.setText(productDetailsResult == null ? null : productDetailsResult.getTonerId());
                        sefenNameEdit.setText(productDetailsResult == null ? null : productDetailsResult.getTonerName());
                        materialNameEdit.setText(productDetailsResult == null ? null : productDetailsResult.getMaterialName());
                        materialNoEdit.setText(productDetailsResult == null ? null : productDetailsResult.getMaterialId());
                        specEdit.setText(productDetailsResult == null ? null : productDetailsResult.getSpec());
                        productWeightEdit.setText(productDetailsResult == null ? null : productDetailsResult.getWeight());
                    }
                });

    }

    /**
     * Fetches the products of the mold. With exactly one product and none chosen yet, it sets that
     * product and loads its details into the material fields.
     */
    private void loadProductOfMold(String moldIdValue) {
        Requester.request(Api.getApi1().getProductListOfMold(UserUtils.getKey(),
                moldIdValue, "2")).subscribe(new ResponseObserver<List<ProductEntity>>(GF_AddTrialMoldActivity.this) {

            @Override
            public void dispose(int statusCode, @Nullable List<ProductEntity> data) {
                super.dispose(statusCode, data);
                if ((data != null) && (data.size() == 1) && TextUtils.isEmpty(productId)) {
                    ProductEntity productEntity = data.get(0);
                    productId = productEntity.getProductId();
                    productView.getTvContent().setText(productEntity.getProductName());

                    loadProductDetails(productId);
                }
            }
        });
    }

    /**
     * Loads an existing record into every field. An unrecognised mold type clears both the label
     * and moldType. If the stored time cannot be parsed, now is used and shown formatted;
     * otherwise the server's string is shown as it is. Finally, an empty product or device is
     * looked up from the mold.
     */
    private void loadTrialMoldDetail() {
        Requester.request(Api.getApi1().getDetailsForMoldTrial(null, UserUtils.getKey(), recordId))
                .subscribe(new ResponseObserver<TrialMoldDetailEntity>(GF_AddTrialMoldActivity.this,
                        ResourceUtils.getResponseErrorText()) {

                    @Override
                    public void dispose(int statusCode, @Nullable TrialMoldDetailEntity trialMoldDetailEntity) {
                        super.dispose(statusCode, trialMoldDetailEntity);
                        if (statusCode < 1) {
                            return;
                        }

                        if (trialMoldDetailEntity == null) {
                            ToastUtils.showNormalToast(ResourceUtils.getResponseErrorText());
                            return;
                        }
                        trialMoldNoView.getEtContent().setText(trialMoldDetailEntity.getTrialNo());
                        moldNameView.setText(trialMoldDetailEntity.getMoldName());
                        moldId = trialMoldDetailEntity.getMoldId();
                        fixRecordId = trialMoldDetailEntity.getFixId();
                        moldType = trialMoldDetailEntity.getMoldType();
                        // The type stays changeable only for a record with no repair link whose
                        // status is -1 or 0.
                        moldTypeView.setShowStyle(1, TextUtils.isEmpty(fixRecordId) && (trialMoldStatus == -1 || trialMoldStatus == 0));
                        if ("0".equals(moldType)) {
                            moldTypeView.getTvContent().setText(getString(R.string.new_mold_label));
                        } else if ("1".equals(moldType)) {
                            moldTypeView.getTvContent().setText(getString(R.string.fix_end_trial_mold_label));
                        } else if ("2".equals(moldType)) {
                            moldTypeView.getTvContent().setText(getString(R.string.test_model_label));
                        } else if ("3".equals(moldType)) {
                            moldTypeView.getTvContent().setText(getString(R.string.test_material_label));
                        } else if ("4".equals(moldType)) {
                            moldTypeView.getTvContent().setText(getString(R.string.engine_change_label));
                        } else {
                            moldTypeView.getTvContent().setText(null);
                            moldType = null;
                        }

                        productView.getTvContent().setText(trialMoldDetailEntity.getProductName());
                        productId = trialMoldDetailEntity.getProductId();
                        countView.getEtContent().setText(trialMoldDetailEntity.getTrialNum());
                        generateTaskCheck.setChecked(trialMoldDetailEntity.isGenerateTaskList());
                        if (trialMoldDetailEntity.isGenerateTaskList()) {
                            generateTaskText.setText(getString(R.string.yes));
                        } else {
                            generateTaskText.setText(getString(R.string.no));
                        }
                        // Task views are shown or hidden here directly from the restored checkbox
                        // state, with the same rule as onGenerateTaskChanged.
                        if (generateTaskCheck.isChecked()) {
                            deviceView.setVisibility(View.VISIBLE);
                            singleOutputView.setVisibility(View.VISIBLE);
                        } else {
                            deviceView.setVisibility(View.GONE);
                            singleOutputView.setVisibility(View.GONE);
                        }
                        deviceId = trialMoldDetailEntity.getDeviceId();
                        deviceView.getTvContent().setText(trialMoldDetailEntity.getDeviceName());
                        singleOutputView.getEtContent().setText(trialMoldDetailEntity.getSingleModeOutput());
                        trialDate = DateTimeUtils.parseDateTime(trialMoldDetailEntity.getTrialTime());
                        if (trialDate == null) {
                            trialDate = new Date();
                            planTimeText.setText(DateTimeUtils.formatDateTime(trialDate));
                        } else {
                            planTimeText.setText(trialMoldDetailEntity.getTrialTime());
                        }
                        materialNoEdit.setText(trialMoldDetailEntity.getMaterialQty());
                        materialNameEdit.setText(trialMoldDetailEntity.getMaterialName());
                        productWeightEdit.setText(trialMoldDetailEntity.getProductWeight());
                        sefenNameEdit.setText(trialMoldDetailEntity.getTonerName());
                        sefenNoEdit.setText(trialMoldDetailEntity.getTonerQty());
                        specEdit.setText(trialMoldDetailEntity.getSpecificationAndModel());
                        noteEdit.setText(trialMoldDetailEntity.getNote());
                        // Splits attachments by file type. Entries of type "0" are images shown in
                        // the box; all others go to fileUris and are only sent again on save.
                        List<TrialMoldDetailEntity.AttachFileEntity> linkFiles = trialMoldDetailEntity.getLinkFile();
                        if (!CollectionUtils.isEmpty(linkFiles)) {
                            fileUris = new ArrayList<>();
                            List<Uri> uris = new ArrayList<>();
                            for (TrialMoldDetailEntity.AttachFileEntity attachFileEntity : linkFiles) {
                                if ("0".equals(attachFileEntity.getFileType())) {
                                    uris.add(Uri.parse(attachFileEntity.getImgKey()));
                                } else {
                                    fileUris.add(Uri.parse(attachFileEntity.getImgKey()));
                                }
                            }

                            imageBox.addImagesWithUri(uris);
                            //已有图片交给上传批次
                            uploadBatch.setPendingLists(uris);

                            // With status 1 and other files present, adding stops once images plus
                            // files reach eight. For example, 5 images and 3 files make 8 and turn
                            // adding off, while 4 images and 3 files leave it on.
                            if (trialMoldStatus == 1) {
                                if (!CollectionUtils.isEmpty(fileUris)) {
                                    imageBox.setAddable(imageBox.getCount() + fileUris.size() >= 8 ? false : true);
                                }
                            }
                        }

                        // Each lookup writes only when a single match comes back for the loaded
                        // mold.
                        if (TextUtils.isEmpty(productId)) {
                            loadProductOfMold(moldId);
                        }
                        if (TextUtils.isEmpty(deviceId)) {
                            loadDeviceOfMold(moldId);
                        }
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * Stores the picked time and shows it in the same format that submitTrialMold sends.
     */
    private void onTrialDateChosen(Date date) {
        trialDate = date;
        String dateStr = DateTimeUtils.formatDateTime(date);
        planTimeText.setText(dateStr);
    }

    private void onBackClick(View v) {
        closeAct();
    }

    /**
     * Maps the list position to the type code. Positions 0 to 3 give "0" to "3", and any other
     * position gives "4".
     */
    private void onMoldTypeChosen(String[] options, int position, String optionStr) {
        moldTypeView.getTvContent().setText(options[position]);
        if (position == 0) {
            moldType = "0";
        } else if (position == 1) {
            moldType = "1";
        } else if (position == 2) {
            moldType = "2";
        } else if (position == 3) {
            moldType = "3";
        } else {
            moldType = "4";
        }
    }

    /**
     * The order of these labels fixes the codes that onMoldTypeChosen assigns, so reordering them
     * changes the value sent.
     */
    private void showMoldTypeDialog(View v) {
        String[] options = {getString(R.string.new_mold_label), getString(R.string.fix_end_trial_mold_label),
                getString(R.string.test_model_label), getString(R.string.test_material_label),
                getString(R.string.engine_change_label),};

        showListDialog(options, true, (position, optionStr) -> onMoldTypeChosen(options, position, optionStr));
    }

    /**
     * The device and single-output fields are shown only while task generation is on.
     * submitTrialMold also ignores their values when it is off.
     */
    private void onGenerateTaskChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            deviceView.setVisibility(View.VISIBLE);
            singleOutputView.setVisibility(View.VISIBLE);
        } else {
            deviceView.setVisibility(View.GONE);
            singleOutputView.setVisibility(View.GONE);
        }
    }

    private void onPlanTimeClick(View v) {
        showTrialDatePicker();
    }


    /**
     * 提交试模
     */
    private void onImagesUploaded(List bufferList, List pendingResults) {
        if (pendingResults != null && !pendingResults.isEmpty()) {
            cancelDelayShowPd();
            ToastUtils.showNormalToast(getString(R.string.save_failed));
            return;
        }
        if (fileUris != null) {
            bufferList.addAll(fileUris);
        }
        submitTrialMold(UploadJsonUtils.buildUploadJson(bufferList));
    }

    /**
     * 根据不同状态切换显示样式
     */
    private void updateViewStyles() {
        // Statuses -1 and 0 return with nothing changed. Any other status locks the trial number,
        // mold choice, repair choice and type. A status other than 1 also locks the product,
        // material fields, notes and images, and replaces the task checkbox with yes/no text.
        // Count and single output stay changeable for 1, 2 and 3; device and planned time stay
        // changeable only for 1 and 2.
        if (!(trialMoldStatus == -1 ||
                trialMoldStatus == 0)) {
            trialMoldNoView.setShowStyle(1, false);
            trialMoldNoView.getTvUnit().setVisibility(View.GONE);
            moldLayer.setClickable(false);
            moldIcon.setVisibility(View.GONE);
            chooseFixView.setVisibility(View.GONE);
            moldTypeView.setShowStyle(1, false);
            if (!(trialMoldStatus == 1)) {
                productView.setShowStyle(1, false);
                generateTaskCheck.setVisibility(View.GONE);
                generateTaskText.setVisibility(View.VISIBLE);
                materialNameEdit.setEnabled(false);
                materialNoEdit.setEnabled(false);
                sefenNameEdit.setEnabled(false);
                sefenNoEdit.setEnabled(false);
                productWeightEdit.setEnabled(false);
                specEdit.setEnabled(false);
                noteEdit.setEnabled(false);
                imageBox.setDeletable(false);
                imageBox.setAddable(false);
                materialNameEdit.setHint(null);
                materialNoEdit.setHint(null);
                sefenNameEdit.setHint(null);
                sefenNoEdit.setHint(null);
                productWeightEdit.setHint(null);
                specEdit.setHint(null);
                noteEdit.setHint(null);
            }
            countView.setShowStyle(1, trialMoldStatus == 1 ||
                    trialMoldStatus == 2 || trialMoldStatus == 3);
            singleOutputView.setShowStyle(1, trialMoldStatus == 1 ||
                    trialMoldStatus == 2 || trialMoldStatus == 3);

            if (trialMoldStatus == 1 ||
                    trialMoldStatus == 2) {
                deviceView.setShowStyle(1, true);
                planTimeLayout.setClickable(true);
                planTimeIcon.setVisibility(View.VISIBLE);
            } else {
                deviceView.setShowStyle(1, false);
                planTimeLayout.setClickable(false);
                planTimeIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts a delayed progress message, then uploads every image in the box under "trialMold".
     * onImagesUploaded carries on when the batch finishes.
     */
    private void uploadAndSubmit() {
        delayShowPd(getString(R.string.saving));
        List allImagesCustomUri = imageBox.getAllImagesCustomUri();
        uploadBatch.uploadListAsync("trialMold", this::onImagesUploaded, allImagesCustomUri);
    }

    /**
     * Shared click handler. Its request codes 1 to 4 are the ones handled in onActivityResult. The
     * unit view of the trial number field triggers number generation.
     */
    private final ViewClickListener clickListener = new ViewClickListener(getLifecycle()) {
        @Override
        public void onSingleClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_save) {
                validateAndSave();
            } else if (id == R.id.edit_item_view_id_4) {
                autoGenerateTrialMoldNo();
            } else if (id == R.id.ly_mold) {
                Intent intent = new Intent(context, GF_MoldManageListActivity.class);
                intent.putExtra("choose", true);
                // Passes the current product id, which may be comma-joined or null, to the mold
                // picker.
                intent.putExtra("relProductId", productId);
                startActWithIntentForResult(intent, 1);
            } else if (id == R.id.tv_choose_fix) {
                Intent intent = new Intent(context, GF_ChooseEndFixActivity.class);
                startActWithIntentForResult(intent, 2);
            } else if (id == R.id.cl_product) {
                // Opens the product picker in multi-choose mode, limited to four and preselecting
                // the current comma-separated ids, or null when none is set. onActivityResult
                // reads the chosen products from MmkvProductCache, not from the result intent.
                Intent intent = new Intent(context, GF_ProductManageListActivity.class);
                intent.putExtra("choose", true);
                intent.putExtra("relMoldId", moldId);
                intent.putExtra("isMultiChooseMode", true);
                intent.putStringArrayListExtra("chosenData",
                        TextUtils.isEmpty(productId)
                                ? null : new ArrayList<>(Arrays.asList(productId.split(","))));
                intent.putExtra("chosenNumberLimit", 4);
                startActWithIntentForResult(intent, 3);
            } else if (id == R.id.cl_device) {
                // The device picker gets the current mold id, and its result comes back as request
                // code 4.
                Intent intent = new Intent(context, GF_DeviceManageListActivity.class);
                intent.putExtra("choose", true);
                intent.putExtra("onlyChooseMonitor", true);
                intent.putExtra("relMoldId", moldId);
                startActWithIntentForResult(intent, 4);
            }
        }
    };

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        trialMoldNoView = findViewById(R.id.cl_et_trial_mold_no);
        chooseFixView = findViewById(R.id.tv_choose_fix);
        moldLayer = findViewById(R.id.ly_mold);
        moldNameView = findViewById(R.id.tv_mold);
        moldIcon = findViewById(R.id.iv_mold);
        moldTypeView = findViewById(R.id.cl_trial_mold_type);
        productView = findViewById(R.id.cl_product);
        countView = findViewById(R.id.cl_trial_mold_count);
        generateTaskCheck = findViewById(R.id.cb_generate_task);
        generateTaskText = findViewById(R.id.tv_generate_task);
        deviceView = findViewById(R.id.cl_device);
        singleOutputView = findViewById(R.id.cl_single_output);
        planTimeIcon = findViewById(R.id.iv_plan_trial_mold_time);
        planTimeText = findViewById(R.id.tv_plan_trial_mold_time);
        planTimeLayout = findViewById(R.id.cl_plan_trial_mold_time);
        materialNameEdit = findViewById(R.id.et_material_name);
        materialNoEdit = findViewById(R.id.et_material_no);
        sefenNameEdit = findViewById(R.id.et_sefen_name);
        sefenNoEdit = findViewById(R.id.et_sefen_no);
        productWeightEdit = findViewById(R.id.et_product_weight);
        specEdit = findViewById(R.id.et_guige_xinghao);
        noteEdit = findViewById(R.id.et_note);
        imageBox = findViewById(R.id.zib_pic);
        saveView = findViewById(R.id.tv_save);
    }

    @Override
    public void initData() {
        trialMoldStatus = getIntent().getIntExtra("trialMoldStatus", -1);
        uploadBatch = new UploadBatch();
        trialDate = new Date();
        planTimeText.setText(DateTimeUtils.formatDateTime(trialDate));
        isFixAdd = getIntent().getBooleanExtra("isFixAdd", false);
        isScanMold = getIntent().getBooleanExtra("isScanMold", false);
        isDetailInto = getIntent().getBooleanExtra("isDetailInto", false);
        if (isFixAdd) {
            moldLayer.setEnabled(false);
            moldTypeView.setShowStyle(3, false);
            moldIcon.setVisibility(View.GONE);
            chooseFixView.setVisibility(View.GONE);
            applyFixMold(getIntent().getStringExtra("moldId"), getIntent().getStringExtra("moldName"),
                    getIntent().getStringExtra("moldFixRecordId"));
        } else if (!TextUtils.isEmpty(recordId = getIntent().getStringExtra("recordId"))) {
            titleBar.getTvTitle().setText(!isDetailInto ? getString(R.string.reedit) : getString(R.string.edit_text));
            loadTrialMoldDetail();
        } else {
            titleBar.getTvTitle().setText(getString(R.string.add_trial_mold_label));
            moldId = getIntent().getStringExtra("moldId");
            String moldName = getIntent().getStringExtra("moldName");
            moldNameView.setText(moldName);
            if (!TextUtils.isEmpty(moldId)) {
                loadMoldOutput(moldId);
            }
        }
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        trialMoldNoView.getTvUnit().setOnClickListener(clickListener);
        if (!isFixAdd) {
            if (!isScanMold) {
                moldLayer.setOnClickListener(clickListener);
                chooseFixView.setOnClickListener(clickListener);
            } else {
                chooseFixView.setVisibility(View.GONE);
            }
            moldTypeView.setOnClickListener(this::showMoldTypeDialog);
        }
        productView.setOnClickListener(clickListener);
        generateTaskCheck.setOnCheckedChangeListener(this::onGenerateTaskChanged);
        deviceView.setOnClickListener(clickListener);
        planTimeLayout.setOnClickListener(this::onPlanTimeClick);

        imageBox.setOnImageClickListener(new ImageBoxListenerAdapter() {
            @Override
            public void onImageReleased() {
                // Asks the photo chooser for at most the free slots out of eight; for example, 3
                // images in the box allow 5 more.
                choosePhotoFrom(8 - imageBox.getCount());
            }

            @Override
            public void onImageLoaded(int position, Uri imageUri) {
                // Removes the image at the given position, then re-applies the status 1 limit of
                // eight images and files combined.
                imageBox.removeImage(position);
                if (trialMoldStatus == 1) {
                    if (!CollectionUtils.isEmpty(fileUris)) {
                        imageBox.setAddable(imageBox.getCount() + fileUris.size() >= 8 ? false : true);
                    }
                }
            }

            @Override
            public void onImageTappedWithView(int position, Uri imageUri, ImageView view) {
                // Previews every image in the box, starting at the tapped one.
                ImagePreviewBuilder.fromActivity(GF_AddTrialMoldActivity.this)
                        .setImageList(imageBox.getAllImagesCustomUri())
                        .setPosition(position)
                        .showFromView(imageBox);
            }
        });
        saveView.setOnClickListener(clickListener);
        updateViewStyles();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1:
                if (data == null) return;
                // For a mold picked directly, the name and single output come from the extras. The
                // repair link is cleared and the type unlocked, but moldType keeps its value.
                // Product and device lookups run only when the mold really changed and those
                // fields are empty.
                String moldIdValue = data.getStringExtra("moldId");
                moldNameView.setText(data.getStringExtra("moldName"));
                singleOutputView.getEtContent().setText(data.getStringExtra("moldSingleOutput"));
                fixRecordId = null;
                moldTypeView.setShowStyle(1, true);

                if (!StringUtils.equalsTreatingEmptyAsEqual(moldId, moldIdValue)) {
                    moldId = moldIdValue;
                    if (TextUtils.isEmpty(productId)) {
                        loadProductOfMold(moldIdValue);
                    }
                    if (TextUtils.isEmpty(deviceId)) {
                        loadDeviceOfMold(moldIdValue);
                    }
                }
                break;
            case 2:
                if (data == null) return;
                // A returned repair record goes through applyFixMold only when the parcel is
                // present.
                MoldEndFixEntity moldEndFixEntity = data.getParcelableExtra("data");
                if (null != moldEndFixEntity) {
                    applyFixMold(moldEndFixEntity.getMoldId(),
                            moldEndFixEntity.getMoldName(),
                            moldEndFixEntity.getRecordId());
                }
                break;
            case 3:
                if (data == null) return;
                // The helper's result holds the ids joined by commas at index 0 and the names at
                // index 1; for example, two products give "a,b" and "Name A,Name B". Details
                // reload, and a mold lookup runs, only when the id string changed.
                String[] products = StringUtils.joinTwoColumnsWithSeparators(MmkvProductCache.getMultipleProducts(), ",", ",", ProductEntity::getProductId, ProductEntity::getProductName);
                productView.getTvContent().setText(products[1]);
                String productIdValue = products[0];
                if (!StringUtils.equalsTreatingEmptyAsEqual(productIdValue, productId)) {
                    productId = productIdValue;
                    loadProductDetails(productId);
                    if (TextUtils.isEmpty(moldId)) {
                        loadMoldOfProduct(productIdValue);
                    }
                }
                break;
            case 4:
                if (data == null) return;
                // Stores the picked device directly, replacing any device filled in automatically.
                deviceId = data.getStringExtra("deviceId");
                deviceView.getTvContent().setText(data.getStringExtra("deviceName"));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Starts the upload cleanup before the base teardown.
        uploadBatch.cleanupAsync();
        super.onDestroy();
    }

    @Override
    public void onPhotoChosen(@NonNull Uri uri) {
        super.onPhotoChosen(uri);
        imageBox.addImage(uri);
        if (trialMoldStatus == 1) {
            if (!CollectionUtils.isEmpty(fileUris)) {
                imageBox.setAddable(imageBox.getCount() + fileUris.size() >= 8 ? false : true);
            }
        }
    }

    @Override
    public void onPhotoTaken(@NonNull Uri uri) {
        // Camera photos go through the same steps as chosen ones, so both sources count toward one
        // limit.
        super.onPhotoTaken(uri);
        imageBox.addImage(uri);
        if (trialMoldStatus == 1) {
            if (!CollectionUtils.isEmpty(fileUris)) {
                imageBox.setAddable(imageBox.getCount() + fileUris.size() >= 8 ? false : true);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_add_trial_mold;
    }
}
