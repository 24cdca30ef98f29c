/*
 * Screen for adding a main station. The user types a name and frequency, scans the station code,
 * optionally fills in IP settings and a remark, and attaches photos. Confirm checks the three
 * required fields in order, shows a delayed progress dialog, and uploads the photos through
 * UploadBatch. The photos that uploaded are then turned into JSON and sent with the form through
 * addMainStation. On success the screen returns RESULT_OK and closes; the shared UploadBatch is
 * cleaned up in onDestroy.
 */
package com.belnoria.xiaozhuge.module.stationmanage;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.scan.QrCodeParser;
import com.belnoria.xiaozhuge.common.utils.scan.ScanNavigator;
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

import upload.UploadBatch;
import upload.UploadJsonUtils;

import app.image.ImagePreviewBuilder;

public class GF_AddMainStationActivity extends BaseOrientationActivity {
    private TextView confirmButton;
    /**
     * Created in initData and shared by the upload step, the success callback and onDestroy; it
     * must exist before any of them run.
     */
    private UploadBatch presenter;
    private RadioButton fixedIpRadio;
    private GExtendEditText frequencyInput;
    private LinearLayout stationCodeLayout;
    private TextView stationCodeView;
    private GExtendEditText stationNameInput;
    private TitleBar titleBar;
    private GExtendEditText gatewayInput;
    private GExtendEditText ipInput;
    private RadioGroup ipTypeGroup;
    private GExtendEditText macInput;
    private ZzImageBox imageBox;

    private GExtendEditText remarkInput;

    private GExtendEditText subnetInput;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_add_main_station;
    }

    @Override
    public void initData() {
        presenter = new UploadBatch();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(v -> closeAct());
        // A cancelled scan is ignored; otherwise the scanned text goes to applyScannedCode, which
        // decides whether it is a main-station code.
        stationCodeLayout.setOnClickListener(v -> ScanNavigator.scanQrCode(this, result -> {
            if (result.isCancelled()) {
                return;
            }
            String snmCode = result.getContent();
            applyScannedCode(snmCode);

        }));
        confirmButton.setOnClickListener(v -> validateAndSubmit());
        imageBox.setOnImageClickListener(new ImageBoxListenerAdapter() {

            @Override
            public void onAddClick() {
                // Requests only the remaining slots, 8 minus the current count; for example, 3
                // images already added allows up to 5 more.
                choosePhotoFrom(8 - (imageBox.getCount()));
            }

            @Override
            public void onImageTappedWithView(int position, Uri uri, ImageView imageView) {
                // The preview opens on the tapped image and lets the user page through every image
                // in the box.
                ImagePreviewBuilder.fromActivity(GF_AddMainStationActivity.this).setImageList(imageBox.getAllImagesCustomUri())
                        .setPosition(position)
                        .showFromView(imageBox);
            }

            @Override
            public void onDeleteClick(int position, Uri uri) {
                imageBox.removeImage(position);
            }
        });
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        stationNameInput = findViewById(R.id.et_station_name);
        stationCodeView = findViewById(R.id.tv_station_code);
        stationCodeLayout = findViewById(R.id.ll_station_code);
        frequencyInput = findViewById(R.id.et_frequence);
        fixedIpRadio = findViewById(R.id.rb_ip_type_fixed);
        ipTypeGroup = findViewById(R.id.rg_ip_type);
        ipInput = findViewById(R.id.et_ip);
        subnetInput = findViewById(R.id.et_subnet);
        gatewayInput = findViewById(R.id.et_gateway);
        macInput = findViewById(R.id.et_mac);
        remarkInput = findViewById(R.id.et_note);
        imageBox = findViewById(R.id.zib_pic);
        confirmButton = findViewById(R.id.tv_ok);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the upload batch to clean up asynchronously after the Activity's own teardown.
        presenter.cleanupAsync();
    }

    @Override
    public void onPhotoChosen(@NonNull Uri uri) {
        // Both the gallery and camera callbacks append to the same image box, which supplies the
        // upload list later.
        super.onPhotoChosen(uri);
        imageBox.addImage(uri);
    }

    @Override
    public void onPhotoTaken(@NonNull Uri picUri) {
        super.onPhotoTaken(picUri);
        imageBox.addImage(picUri);
    }

    private void requestAddStation(String stationName, String stationNo, String frequency, String imagesJson) {
        // "0" = fixed IP, "1" = the other type, null when nothing is selected
        String str_ipType = ipTypeGroup.getCheckedRadioButtonId() == -1 ? null :
                (fixedIpRadio.isChecked() ? "0" : "1");
        // The IP fields and remark are optional and are sent trimmed, even when empty.
        String str_ip = ipInput.getText().toString().trim();
        String str_subnet = subnetInput.getText().toString().trim();
        String str_gateway = gatewayInput.getText().toString().trim();
        String str_mac = macInput.getText().toString().trim();
        String str_remark = remarkInput.getText().toString().trim();

        // The user key comes first; the arguments are positional, so their order must match the
        // addMainStation signature.
        Api.getApi1().addMainStation(UserUtils.getKey(), stationName, stationNo, frequency, str_ip, str_subnet, str_gateway, str_mac, str_ipType, str_remark, imagesJson)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.add_failed)) {
                    @Override
                    public void dispose(int result, @Nullable Response<Object> response) {
                        // The superclass runs first, then the progress dialog started by
                        // uploadImagesThenSave is cancelled on every outcome.
                        super.dispose(result, response);
                        cancelDelayShowPd();
                        // Any result below 1 returns here and leaves the form open with its
                        // values, so the user can retry.
                        if (result < 1) {
                            return;
                        }
                        // presenter.restoreSucceeded runs only on this success path, before the
                        // toast and before the screen closes.
                        presenter.restoreSucceeded();
                        ToastUtils.showNormalToast(getString(R.string.add_success));
                        // RESULT_OK tells the launching screen that a station was added.
                        setResult(RESULT_OK);
                        closeAct();
                    }
                });
    }

    /**
     * The fields are checked in order: name, scanned code, then frequency. The first empty one
     * shows its hint and stops, so nothing is uploaded until all three have a value.
     */
    private void validateAndSubmit() {
        String str_stationName = stationNameInput.getText().toString().trim();
        if (TextUtils.isEmpty(str_stationName)) {
            ToastUtils.showNormalToast(getString(R.string.station_name_empty_hint));
            return;
        }
        String str_stationNo = stationCodeView.getText().toString().trim();
        if (TextUtils.isEmpty(str_stationNo)) {
            ToastUtils.showNormalToast(getString(R.string.station_no_empty_hint));
            return;
        }
        String str_frequency = frequencyInput.getText().toString().trim();
        if (TextUtils.isEmpty(str_frequency)) {
            ToastUtils.showNormalToast(getString(R.string.frequency_empty_hint));
            return;
        }
        uploadImagesThenSave(str_stationName, str_stationNo, str_frequency);
    }

    private void applyScannedCode(String code) {
        // A non-empty parse result means a main-station code and fills the code view. Otherwise a
        // sub-station code gets a hint to scan the main station instead, and any other content
        // gets a generic scan hint.
        String mainStationCode = QrCodeParser.parseSnMCode(code);
        if (!TextUtils.isEmpty(mainStationCode)) {
            stationCodeView.setText(mainStationCode);
            return;
        }
        if (QrCodeParser.isSnSCode(code)) {
            ToastUtils.showNormalToast(getString(R.string.scan_main_station_text));
        } else {
            ToastUtils.showNormalToast(getString(R.string.please_scan_main_station_text));
        }
    }

    private void uploadImagesThenSave(String stationName, String stationNo, String frequency) {
        // The progress dialog is shown before the upload starts and is cancelled only in the
        // addMainStation response.
        delayShowPd(getString(R.string.please_wait));
        List<Uri> uriList = imageBox.getAllImagesCustomUri();
        // When the batch reports back, the station request is sent with JSON built from
        // succeededKeys alone, so uploading always happens before saving.
        presenter.uploadListAsync("mainStation", (succeededKeys, failedUris) ->
                        requestAddStation(stationName, stationNo, frequency, UploadJsonUtils.buildUploadJson(succeededKeys)),
                uriList);
    }
}
