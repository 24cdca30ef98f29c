/*
 * Form screen that adds a main station: the user types a name, frequency and optional network
 * settings, fills the station code by scanning a QR code, and attaches up to 8 photos. Submitting
 * checks the three required fields, uploads the photos through a shared UploadBatch, then sends
 * every field plus a JSON list of the uploaded images to the add-station API. A success result
 * restores the uploader's succeeded entries, returns RESULT_OK and closes; onDestroy asks the
 * uploader to clean up. initData must run before any submit or destroy, since it creates the
 * uploader those paths use.
 */
package com.belnoria.xiaozhuge.cnc.stationmanage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.image.ImagePreviewBuilder;

import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.scan.QrCodeParser;
import com.belnoria.xiaozhuge.common.utils.scan.ScanNavigator;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.ImageBoxListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditText;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

import scanner.ScanResult;

import upload.UploadBatch;
import upload.UploadJsonUtils;

/**
 * 添加主站
 */
public class CNC_AddMainStationActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private GExtendEditText stationNameEdit;
    private TextView stationCodeView;
    private LinearLayout stationCodeLayout;
    private GExtendEditText frequencyEdit;
    private RadioButton fixedIpRadio;
    private RadioGroup ipTypeGroup;
    private GExtendEditText ipEdit;
    private GExtendEditText subnetEdit;
    private GExtendEditText gatewayEdit;
    private GExtendEditText macEdit;
    private GExtendEditText noteEdit;
    private ZzImageBox imageBox;
    private TextView okButton;
    /**
     * Created in initData and used across the upload callback, the success path and onDestroy.
     */
    private UploadBatch uploader;

    private void onBackClick(View view) {
        closeAct();
    }

    private void onScanClick(View view) {
        ScanNavigator.scanQrCode(this, this::onScanResult);
    }

    private void onScanResult(ScanResult result) {
        // A cancelled scan leaves the current station code untouched.
        if (result.isCanceled()) {
            return;
        }
        fillStationCode(result.getContent());
    }

    private void onSubmitClick(View view) {
        validateInput();
    }

    /**
     * Only a code that parses to a non-empty M code fills the field; a code recognised as an S
     * code gets one hint and anything else gets another, and in both cases the field keeps its
     * previous value.
     */
    private void fillStationCode(String sNCode) {
        String mCode = QrCodeParser.parseSnMCode(sNCode);
        if (!TextUtils.isEmpty(mCode)) {
            stationCodeView.setText(mCode);
        } else if (QrCodeParser.isSnSCode(sNCode)) {
            ToastUtils.showNormalToast(getString(R.string.scan_main_station_text));
        } else {
            ToastUtils.showNormalToast(getString(R.string.please_scan_main_station_text));
        }
    }

    /**
     * Fields are checked in the order name, code, frequency; the first empty one shows its own
     * hint and stops. Network fields, note and photos are optional.
     */
    private void validateInput() {
        String stationName = stationNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(stationName)) {
            ToastUtils.showNormalToast(getString(R.string.station_name_empty_hint));
            return;
        }
        String stationCode = stationCodeView.getText().toString().trim();
        if (TextUtils.isEmpty(stationCode)) {
            ToastUtils.showNormalToast(getString(R.string.station_no_empty_hint));
            return;
        }
        String frequency = frequencyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(frequency)) {
            ToastUtils.showNormalToast(getString(R.string.frequency_empty_hint));
            return;
        }
        uploadImagesAndSubmit(stationName, stationCode, frequency);
    }

    private void uploadImagesAndSubmit(final String stationName, final String stationCode, final String frequency) {
        // The delayed progress indicator is cancelled in the API result handler, which covers both
        // success and failure.
        delayShowPd(getString(R.string.please_wait));

        // Images upload before the station is submitted, so the station request always goes out
        // after the upload callback rather than in parallel with it.
        final List<Uri> allImages = imageBox.getAllImagesCustomUri();
        // 先上传图片，再提交主站信息
        uploader.uploadListAsync("mainStation", (succeededUris, failedUris) ->
                submitStationWithImages(stationName, stationCode, frequency, succeededUris, failedUris), allImages);
    }

    private void submitStationWithImages(String stationName, String stationCode, String frequency,
                                         List<Uri> succeededUris, List<Uri> failedUris) {
        // Only succeededUris are turned into the upload JSON.
        String uploadJson = UploadJsonUtils.buildUploadJson(succeededUris);
        submitStation(stationName, stationCode, frequency, uploadJson);
    }

    private void submitStation(String stationName, String stationCode, String frequency, String uploadJson) {
        // null when no radio button is checked, "0" when the fixed-IP button is checked, "1" for
        // any other checked button in the group.
        String curIpType = null;
        int chooseIpTypeId = ipTypeGroup.getCheckedRadioButtonId();
        if (chooseIpTypeId != -1) {
            if (fixedIpRadio.isChecked()) {
                curIpType = "0";
            } else {
                curIpType = "1";
            }
        }
        String ip = ipEdit.getText().toString().trim();
        String subnet = subnetEdit.getText().toString().trim();
        String gateway = gatewayEdit.getText().toString().trim();
        String mac = macEdit.getText().toString().trim();
        String note = noteEdit.getText().toString().trim();
        Api.getCncApi().addMainStation(stationName, stationCode, frequency, ip, subnet, gateway, mac, curIpType, note, uploadJson)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.add_failed)) {
                    @Override
                    public void dispose(int resultCode, @Nullable Response<Object> response) {
                        super.dispose(resultCode, response);
                        cancelDelayShowPd();

                        // A resultCode of 0 or below ends here after the base handler has run, so
                        // the screen stays open with its input intact.
                        if (resultCode < 1) {
                            return;
                        }
                        // Runs only after the server accepts the station, so the uploaded images
                        // are kept only when the add succeeds.
                        uploader.restoreSucceeded();
                        ToastUtils.showNormalToast(getString(R.string.add_success));
                        // Lets the caller that started this screen for a result know a station was
                        // added.
                        setResult(RESULT_OK);
                        closeAct();
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.cnc_activity_add_main_station;
    }

    @Override
    public void initData() {
        uploader = new UploadBatch();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        stationCodeLayout.setOnClickListener(this::onScanClick);
        okButton.setOnClickListener(this::onSubmitClick);
        imageBox.setOnImageClickListener(new ImageBoxListenerAdapter() {
            @Override
            public void onImageTappedWithView(int position, Uri uri, ImageView imageView) {
                // The preview gets the box's full image list and the tapped position, so it opens
                // on the tapped image and can swipe to the others.
                ImagePreviewBuilder.fromActivity(CNC_AddMainStationActivity.this)
                        .setImageList(imageBox.getAllImagesCustomUri())
                        .setPosition(position)
                        .showFromView(imageBox);
            }

            @Override
            public void onDeleteClick(int position, Uri imageUri) {
                imageBox.removeImage(position);
            }

            @Override
            public void onAddClick() {
                // Caps the total at 8: with 3 images already in the box, the picker allows up to 5
                // more.
                choosePhotoFrom(8 - imageBox.getCount());
            }
        });
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        stationNameEdit = findViewById(R.id.et_station_name);
        stationCodeView = findViewById(R.id.tv_station_code);
        stationCodeLayout = findViewById(R.id.ll_station_code);
        frequencyEdit = findViewById(R.id.et_frequence);
        fixedIpRadio = findViewById(R.id.rb_ip_type_fixed);
        ipTypeGroup = findViewById(R.id.rg_ip_type);
        ipEdit = findViewById(R.id.et_ip);
        subnetEdit = findViewById(R.id.et_subnet);
        gatewayEdit = findViewById(R.id.et_gateway);
        macEdit = findViewById(R.id.et_mac);
        noteEdit = findViewById(R.id.et_note);
        imageBox = findViewById(R.id.zib_pic);
        okButton = findViewById(R.id.tv_ok);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy so the uploader can release its work; it assumes initData
        // has already created uploader.
        uploader.cleanupAsync();
    }

    @Override
    public void onPhotoChosen(@NonNull Uri photoUri) {
        super.onPhotoChosen(photoUri);
        imageBox.addImage(photoUri);
    }

    @Override
    public void onPhotoTaken(@NonNull Uri photoUri) {
        super.onPhotoTaken(photoUri);
        imageBox.addImage(photoUri);
    }
}
