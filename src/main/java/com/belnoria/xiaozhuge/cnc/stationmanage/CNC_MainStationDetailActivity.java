/*
 * Shows and edits one main station's details. initData reads the station key from the intent, and
 * loadDetail fills the form, the picture box and the box list from the server. The title bar's
 * right button is gated by the edit permission checked in initViews. Its first tap switches the
 * form into edit mode through setEditMode; the next tap checks the required fields, uploads the
 * pictures through the shared UploadBatch and sends every field, with the picture JSON, to
 * updateMainStationDetail. A successful save returns the screen to read-only mode and sets
 * RESULT_OK for the caller.
 */
package com.belnoria.xiaozhuge.cnc.stationmanage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnoria.base.uri.Uri;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.layout.combination.LazyColumn;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.scan.QrCodeParser;
import com.belnoria.xiaozhuge.common.utils.scan.ScanNavigator;
import com.belnoria.xiaozhuge.data.adapter.MainStationDetailAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.MainStationDetailEntity;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.ble.LoraBluetoothActivity;
import com.belnoria.xiaozhuge.ui.listener.ImageBoxListenerAdapter;
import com.belnoria.xiaozhuge.ui.listener.ScrollStateListener;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditText;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import app.image.ImagePreviewBuilder;

import rx.RxSchedulers;

import scanner.ScanResult;

import upload.UploadBatch;
import upload.UploadJsonUtils;

/**
 * 主站详情
 */
public class CNC_MainStationDetailActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private LazyColumn lazyColumn;
    private TextView stationNameSymbol;
    private GExtendEditText stationNameEdit;
    private TextView stationCodeSymbol;
    private TextView stationCodeText;
    private ImageView stationCodeIcon;
    private LinearLayout stationCodeLayout;
    private TextView frequencySymbol;
    private GExtendEditText frequencyEdit;
    private RadioGroup ipTypeGroup;
    private RadioButton fixedIpRadio;
    private TextView ipTypeText;
    private GExtendEditText ipEdit;
    private GExtendEditText subnetEdit;
    private GExtendEditText gatewayEdit;
    private GExtendEditText macEdit;
    private GExtendEditText noteEdit;
    private ZzImageBox picBox;
    private LinearLayout paramReviseLayout;
    private ImageView boxIcon;
    private AdapterView recyclerView;

    /**
     * Key read from the intent extra "stationCode"; loadDetail and updateDetail both send it to
     * identify the station, separately from the station number shown on screen.
     */
    private String stationCode;
    /**
     * Station number from the last successful load; openLoraBluetooth passes it on, so a code
     * scanned during editing is not used there until it is saved and loaded again.
     */
    private String mainStationNo;

    private MainStationDetailAdapter adapter;

    /**
     * True from the first right-button tap until a save succeeds, so the same button means "edit"
     * in one state and "save" in the other; a failed save leaves it true so the user can retry.
     */
    private boolean editing = false;

    /**
     * Shared by every save attempt and cleaned up in onDestroy; restoreSucceeded is called on it
     * only after the server accepts an update.
     */
    private UploadBatch imageUploader;

    /**
     * Stays false unless the permission callback in initViews reports the edit permission;
     * onRightClick refuses to edit while it is false.
     */
    private boolean hasEditPermission = false;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_main_station_detail;
    }

    @Override
    public void initData() {
        // Read before loadDetail, which uses it as the request key; if the extra is missing it
        // stays null and is sent as is.
        stationCode = getIntent().getStringExtra("stationCode");
        imageUploader = new UploadBatch();

        // Starts with no data; loadDetail later replaces the list with the entity's box list, so
        // recyclerView must already be found by initView.
        adapter = new MainStationDetailAdapter(null);
        recyclerView.setAdapter(adapter);

        loadDetail();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(v -> onBackClick(v));

        titleBar.getLlRight().setOnClickListener(v -> onRightClick(v));

        stationCodeLayout.setOnClickListener(v -> onStationCodeClick(v));
        // The screen starts read-only; fields are enabled only after the right button is tapped
        // with permission.
        setEditMode(false);

        paramReviseLayout.setOnClickListener(v -> openLoraBluetooth(v));

        picBox.setOnImageClickListener(new ImageBoxListenerAdapter() {
            @Override
            public void onImageReleased() {
                // Asks for at most 8 minus the pictures already in the box, e.g. with 3 pictures
                // shown it asks for up to 5 more.
                choosePhotoFrom(8 - picBox.getCount());
            }

            @Override
            public void onImageTappedWithView(int position, Uri uri, ImageView imageView) {
                // Previews the whole current picture list, starting at the tapped position,
                // animated from the picture box.
                ImagePreviewBuilder.fromActivity(CNC_MainStationDetailActivity.this)
                        .setImageList(picBox.getAllImagesCustomUri())
                        .setPosition(position)
                        .showFromView(picBox);
            }

            @Override
            public void onImageLoaded(int pos, Uri uri) {
                // Removes the picture at the reported position from the box, so it is left out of
                // the next upload.
                picBox.removeImage(pos);
            }
        });

        lazyColumn.addOnScrollListener(new ScrollStateListener() {
            @Override
            public void onScrolled(int dx, int dy) {
                // Small scroll moves of 8 pixels or less keep the keyboard open; larger ones hide
                // it so it does not cover the form while scrolling.
                if (Math.abs(dy) > 8) {
                    KeyboardUtils2.hideKeyboard(CNC_MainStationDetailActivity.this);
                }
            }
        });

        // Focus on the station-name field asks the column not to scroll, through onFrequencyFocus.
        stationNameEdit.setOnFocusChangeListener((v, hasFocus) -> onFrequencyFocus(v, hasFocus));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        lazyColumn = findViewById(R.id.lazy_column);
        stationNameSymbol = findViewById(R.id.tv_station_name_symbol);
        stationNameEdit = findViewById(R.id.et_station_name);
        stationCodeSymbol = findViewById(R.id.tv_station_code_symbol);
        stationCodeText = findViewById(R.id.tv_station_code);
        stationCodeIcon = findViewById(R.id.iv_station_code);
        stationCodeLayout = findViewById(R.id.ll_station_code);
        frequencySymbol = findViewById(R.id.tv_frequency_symbol);
        frequencyEdit = findViewById(R.id.et_frequence);
        fixedIpRadio = findViewById(R.id.rb_ip_type_fixed);
        ipTypeGroup = findViewById(R.id.rg_ip_type);
        ipTypeText = findViewById(R.id.tv_ip_type);
        ipEdit = findViewById(R.id.et_ip);
        subnetEdit = findViewById(R.id.et_subnet);
        gatewayEdit = findViewById(R.id.et_gateway);
        macEdit = findViewById(R.id.et_mac);
        noteEdit = findViewById(R.id.et_note);
        picBox = findViewById(R.id.zib_pic);
        paramReviseLayout = findViewById(R.id.ll_param_revise);
        boxIcon = findViewById(R.id.iv_box);
        recyclerView = findViewById(R.id.rv);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the uploader release its pending work when the screen goes away.
        imageUploader.cleanupAsync();
    }

    @Override
    public void onPhotoChosen(@NonNull Uri uri) {
        super.onPhotoChosen(uri);
        // Chosen and taken photos both go into the box as local Uris; they are uploaded only when
        // the user saves.
        picBox.addImage(uri);
    }

    @Override
    public void onPhotoTaken(@NonNull Uri uri) {
        super.onPhotoTaken(uri);
        picBox.addImage(uri);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Reset before each check so a previous grant is not kept; if the function list is null
        // the method returns with the flag false and the right button left as it was.
        hasEditPermission = false;
        PermissionModal.FunctionBean function = ButtonPermissionUtils.getFunctions();
        if (function == null) {
            return;
        }

        String mainStationManageEdit = function.getMainStationManage().getEdit();
        // The result arrives in a callback; until then hasEditPermission stays false and the right
        // button still refuses editing.
        ButtonPermissionUtils.hasPermission(this,
                perms -> onPermissionResult(mainStationManageEdit, perms), mainStationManageEdit);
    }

    private void uploadImagesAndSave(String stationName, String stationNo, String frequency) {
        // The progress dialog stays up through the upload and the update request; updateDetail's
        // response handler cancels it on success and on failure.
        delayShowPd(getString(R.string.please_wait));
        List pics = picBox.getAllImagesCustomUri();
        // Every picture in the box is handed to the uploader under the "mainStation" folder; when
        // it finishes, saveWithImages continues the save with the uploaded results.
        imageUploader.uploadListAsync("mainStation",
                (uploadedImgs, originalPics) ->
                        saveWithImages(stationName, stationNo, frequency, uploadedImgs, originalPics), pics);
    }

    /**
     * 绑定基站号
     */
    private void fillStationCode(String stationCode) {
        // A non-empty parse result is shown as the station number; otherwise the toast depends on
        // whether the code is an SnS code, so the user learns the wrong kind of code was scanned.
        String sMac = QrCodeParser.parseSnMCode(stationCode);
        if (!TextUtils.isEmpty(sMac)) {
            stationCodeText.setText(sMac);
        } else if (QrCodeParser.isSnSCode(stationCode)) {
            ToastUtils.showNormalToast(getString(R.string.scan_main_station_text));
        } else {
            ToastUtils.showNormalToast(getString(R.string.please_scan_main_station_text));
        }
    }

    /**
     * 上传数据
     */
    private void updateDetail(String stationName, String stationNo, String frequency, String pics) {
        String ipTypeStr;
        // Maps the radio group to the server value: nothing checked gives null, the fixed button
        // gives "0", and any other checked button gives "1".
        if (ipTypeGroup.getCheckedRadioButtonId() == -1) {
            ipTypeStr = null;
        } else if (fixedIpRadio.isChecked()) {
            ipTypeStr = "0";
        } else {
            ipTypeStr = "1";
        }

        String ip = ipEdit.getText().toString().trim();
        String subnet = subnetEdit.getText().toString().trim();
        String gateway = gatewayEdit.getText().toString().trim();
        String mac = macEdit.getText().toString().trim();
        String note = noteEdit.getText().toString().trim();
        // Keeps the sent IP type for the response handler, which rebuilds the read-only label from
        // it without reading the radio group again.
        String finalIpType = ipTypeStr;
        Api.getCncApi().updateMainStationDetail(stationCode, stationName, stationNo, frequency, ipTypeStr,
                        ip, subnet, gateway, mac, note, pics)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object result) {
                        super.dispose(code, result);
                        cancelDelayShowPd();
                        // A code below 1 counts as a failure: the dialog is already cancelled, but
                        // edit mode, the button text and the editing flag stay as they are so the
                        // user can correct the form and save again.
                        if (code < 1) {
                            return;
                        }
                        // Tells the opening screen that data changed; it is set only on a
                        // successful save.
                        setResult(RESULT_OK);
                        imageUploader.restoreSucceeded();
                        titleBar.getTvRight().setText(getString(R.string.edit_text));
                        if (TextUtils.isEmpty(finalIpType)) {
                            // The read-only label follows the same mapping as loadDetail: empty
                            // clears it, "0" shows the fixed label, and any other value shows the
                            // dynamic label.
                            ipTypeText.setText(null);
                        } else {
                            if ("0".equals(finalIpType)) {
                                ipTypeText.setText(getString(R.string.ip_type_fixed_label));
                            } else {
                                ipTypeText.setText(getString(R.string.ip_type_dynamic_label));
                            }
                        }
                        setEditMode(false);
                        editing = false;
                    }
                });
    }

    /**
     * Switches each field between the editable and read-only forms; required fields get a "*"
     * marker and hints only in edit mode, and the IP type is shown as a radio group when editing
     * and as a text label otherwise.
     */
    private void setEditMode(boolean editable) {
        if (editable) {
            String hint = getString(R.string.please_input);
            stationNameSymbol.setText("*");
            stationNameEdit.setEnabled(true);
            stationNameEdit.setHint(hint);
            stationCodeSymbol.setText("*");
            stationCodeIcon.setVisibility(View.VISIBLE);
            stationCodeText.setHint(getString(R.string.please_scan_code_label));
            // The station-code row opens the scanner only while clickable, so scanning is possible
            // in edit mode only.
            stationCodeLayout.setClickable(true);
            frequencySymbol.setText("*");
            frequencyEdit.setHint(hint);
            frequencyEdit.setEnabled(true);
            ipTypeGroup.setVisibility(View.VISIBLE);
            ipTypeText.setVisibility(View.GONE);
            ipEdit.setEnabled(true);
            ipEdit.setHint(hint);
            // The IP field accepts digits, dots and colons; subnet and gateway accept only digits
            // and dots. These key listeners are not reset by the read-only branch, which only
            // disables the fields.
            ipEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789.:"));
            subnetEdit.setEnabled(true);
            subnetEdit.setHint(hint);
            subnetEdit
                    .setKeyListener(DigitsKeyListener.getInstance("0123456789."));
            gatewayEdit.setEnabled(true);
            gatewayEdit.setHint(hint);
            gatewayEdit
                    .setKeyListener(DigitsKeyListener.getInstance("0123456789."));
            macEdit.setEnabled(true);
            macEdit.setHint(hint);
            // The MAC field accepts letters of either case, digits, dots, hyphens and colons.
            macEdit.setKeyListener(DigitsKeyListener.getInstance("qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM0123456789.-:"));
            noteEdit.setEnabled(true);
            noteEdit.setHint(hint);
            picBox.setAddable(true);
            picBox.setDeletable(true);
            boxIcon.setVisibility(View.VISIBLE);
        } else {
            stationNameSymbol.setText("");
            stationNameEdit.setEnabled(false);
            stationNameEdit.setHint(null);
            stationCodeSymbol.setText("");
            stationCodeIcon.setVisibility(View.GONE);
            stationCodeText.setHint(null);
            stationCodeLayout.setClickable(false);
            frequencySymbol.setText("");
            frequencyEdit.setHint(null);
            frequencyEdit.setEnabled(false);
            ipTypeGroup.setVisibility(View.GONE);
            ipTypeText.setVisibility(View.VISIBLE);
            ipEdit.setEnabled(false);
            ipEdit.setHint(null);
            subnetEdit.setEnabled(false);
            subnetEdit.setHint(null);
            gatewayEdit.setEnabled(false);
            gatewayEdit.setHint(null);
            macEdit.setEnabled(false);
            macEdit.setHint(null);
            noteEdit.setEnabled(false);
            noteEdit.setHint(null);
            picBox.setAddable(false);
            picBox.setDeletable(false);
            boxIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the three required values in order, name, station number and frequency, after
     * trimming; the first empty one shows its own toast and stops the save. The IP, subnet,
     * gateway, MAC and note fields are sent unchecked, and may be empty.
     */
    private void validateAndSave() {
        String stationName = stationNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(stationName)) {
            ToastUtils.showNormalToast(getString(R.string.station_name_empty_hint));
            return;
        }

        String stationNo = stationCodeText.getText().toString().trim();
        if (TextUtils.isEmpty(stationNo)) {
            ToastUtils.showNormalToast(getString(R.string.station_no_empty_hint));
            return;
        }

        String frequency = frequencyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(frequency)) {
            ToastUtils.showNormalToast(getString(R.string.frequency_empty_hint));
            return;
        }

        uploadImagesAndSave(stationName, stationNo, frequency);
    }

    private void loadDetail() {
        // On a response code below 1 the handler returns and the form keeps whatever it showed; a
        // null entity with a good code clears every field and the box list.
        Requester.request(Api.getCncApi().getMainStationDetail(stationCode))
                .subscribe(new ResponseObserver<MainStationDetailEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int responseCode, @Nullable MainStationDetailEntity data) {
                        super.dispose(responseCode, data);
                        if (responseCode < 1) {
                            return;
                        }

                        mainStationNo = data == null ? null : data.getMainStationNo();
                        stationNameEdit.setText(data == null ? null : data.getStationName());
                        stationCodeText.setText(mainStationNo);
                        frequencyEdit.setText(data == null ? null : data.getFrequence());

                        String ipType = data == null ? null : data.getIpType();
                        if (TextUtils.isEmpty(ipType)) {
                            ipTypeGroup.clearCheck();
                            ipTypeText.setText(null);
                        } else {
                            // IP type "0" checks the fixed button; any other non-empty value
                            // checks the dynamic button, and the read-only label is set to match.
                            if ("0".equals(ipType)) {
                                ipTypeGroup.check(R.id.rb_ip_type_fixed);
                                ipTypeText.setText(getString(R.string.ip_type_fixed_label));
                            } else {
                                ipTypeGroup.check(R.id.rb_ip_type_dynamic);
                                ipTypeText.setText(getString(R.string.ip_type_dynamic_label));
                            }
                        }

                        ipEdit.setText(data == null ? null : data.getIp());
                        subnetEdit.setText(data == null ? null : data.getSubnet());
                        gatewayEdit.setText(data == null ? null : data.getGateway());
                        macEdit.setText(data == null ? null : data.getMac());
                        noteEdit.setText(data == null ? null : data.getNote());

                        // The box is emptied before adding, so reloading does not duplicate
                        // pictures.
                        picBox.removeAllViews();

                        List<MainStationDetailEntity.PicEntity> pics = data == null ? null : data.getPics();
                        if (pics != null && pics.size() > 0) {
                            List<Uri> picList = new ArrayList<>();
                            for (MainStationDetailEntity.PicEntity bean : pics) {
                                // Each picture is shown from its stored key parsed as a Uri; these
                                // entries are in the box list that uploadImagesAndSave passes to
                                // the uploader on the next save.
                                picList.add(Uri.parse(bean.getOssKey()));
                            }
                            picBox.addImagesWithUri(picList);
                        }

                        adapter.setList(data == null ? null : data.getcBox());
                    }

                }.setLoadingView(getString(R.string.loading_text)));
    }

    /**
     * 监听扫描回调
     */
    private void onScanResult(ScanResult result) {
        // A cancelled scan leaves the current station number unchanged.
        if (result.isCanceled()) {
            return;
        }

        fillStationCode(result.getContent());
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onRightClick(View v) {
        // Without the edit permission the button only shows a hint and the form stays read-only.
        if (!hasEditPermission) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }

        // First tap enters edit mode and turns the button into "save"; later taps try to save, and
        // validateAndSave stops at the first missing required field without leaving edit mode.
        if (editing) {
            validateAndSave();
        } else {
            editing = true;
            titleBar.getTvRight().setText(getString(R.string.save_text));
            setEditMode(true);
        }
    }

    private void onStationCodeClick(View v) {
        ScanNavigator.scanQrCode(this, result -> onScanResult(result));
    }

    private void openLoraBluetooth(View v) {
        // Outside edit mode only a toast is shown; inside it, the LoRa Bluetooth screen is opened
        // with the number from the last load.
        if (editing) {//编辑模式才可以修改
            Intent intent = new Intent(this, LoraBluetoothActivity.class);
            intent.putExtra("station_code", mainStationNo);
            startActWithIntent(intent);
        } else {
            ToastUtils.showNormalToast(getString(R.string.please_change_in_edit_mode));
        }
    }

    private void onFrequencyFocus(View v, boolean hasFocus) {
        if (hasFocus) {
            lazyColumn.requestNotScroll();
        }
    }

    private void onPermissionResult(String mainStationManageEdit, List perms) {
        // The flag is only ever raised here, and the right button's enabled look is set to match
        // it either way.
        if (ButtonPermissionUtils.hasPermissionInResult(mainStationManageEdit, perms)) {
            hasEditPermission = true;
        }

        ButtonPermissionUtils.setTextViewEnable(titleBar.getTvRight(), hasEditPermission);
    }

    private void saveWithImages(String stationName, String stationNo, String frequency, List uploadedImgs,
                                List picInfoList) {
        // Turns the uploaded picture list into the JSON string that updateDetail sends as the pics
        // field.
        String pics = UploadJsonUtils.buildUploadJson(uploadedImgs);
        updateDetail(stationName, stationNo, frequency, pics);
    }
}
