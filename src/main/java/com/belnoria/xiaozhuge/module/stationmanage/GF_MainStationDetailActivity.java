/*
 * Shows the details of one main station, loaded by the code passed in the intent, and lets a user
 * with edit permission switch the screen into edit mode, change fields, scan a new station number,
 * attach up to 8 photos and save. Loaded data flows from loadDetail into the form views and the
 * list adapter. A save flows from validateAndSave to uploadImagesAndSave, then through the upload
 * callback to saveWithImages and updateDetail, whose success handler puts the screen back into
 * read-only mode. The flags editMode and hasEditPermission decide what the title bar's right
 * button does, and setEditable flips every field between the two modes.
 */
package com.belnoria.xiaozhuge.module.stationmanage;

import android.app.Activity;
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
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.scan.ScanNavigator;
import com.belnoria.xiaozhuge.common.utils.scan.QrCodeParser;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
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

import rx.RxSchedulers;

import scanner.ScanResult;

import upload.UploadBatch;
import upload.UploadJsonUtils;

import app.image.ImagePreviewBuilder;

public class GF_MainStationDetailActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private LazyColumn lazyColumn;
    private TextView stationNameSymbol;
    private GExtendEditText stationNameInput;
    private TextView stationCodeSymbol;
    private TextView stationCodeText;
    private ImageView stationCodeIcon;
    private LinearLayout stationCodeLayout;
    private TextView frequencySymbol;
    private GExtendEditText frequencyInput;
    private RadioButton fixedIpRadio;
    private RadioGroup ipTypeGroup;
    private TextView ipTypeText;
    private GExtendEditText ipInput;
    private GExtendEditText subnetInput;
    private GExtendEditText gatewayInput;
    private GExtendEditText macInput;
    private GExtendEditText noteInput;
    private ZzImageBox picBox;
    private LinearLayout paramReviseLayout;
    private ImageView boxImage;
    private AdapterView recyclerView;
    private MainStationDetailAdapter adapter;
    /**
     * Request key read from the intent extra "stationCode"; both the load and the update request
     * use it, and it is separate from the displayed station number in mainStationNo.
     */
    private String stationCode;
    /**
     * Station number as last loaded from the server; a scan changes only the text view, not this
     * field, so the Lora screen still receives the loaded number.
     */
    private String mainStationNo;
    /**
     * False means read-only; an edit press sets it true, and only a successful save sets it back
     * to false.
     */
    private boolean editMode = false;
    /**
     * Created in initData and cleaned up in onDestroy; the success handler of a save also calls
     * restoreSucceeded on it.
     */
    private UploadBatch imageUploader;
    /**
     * Stays false until the asynchronous permission callback in initViews grants edit rights.
     */
    private boolean hasEditPermission = false;

    @Override
    public void initData() {
        this.stationCode = getIntent().getStringExtra("stationCode");
        this.imageUploader = new UploadBatch();
        this.adapter = new MainStationDetailAdapter(null);
        // recyclerView must already have been found by initView, or this line fails with a null
        // reference.
        recyclerView.setAdapter(adapter);

        loadDetail();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClicked);

        titleBar.getLlRight().setOnClickListener(this::onEditClicked);

        stationCodeLayout.setOnClickListener(this::onScanClicked);
        // Starts read-only, which also makes the station code row unclickable, so scanning only
        // works in edit mode.
        setEditable(false);

        paramReviseLayout.setOnClickListener(this::onLoraClicked);

        picBox.setOnImageClickListener(new ImageBoxListenerAdapter() {
            @Override
            public void onAddClick() {
                // Keeps the total at 8 images; with 3 already in the box, at most 5 more can be
                // picked.
                choosePhotoFrom(8 - picBox.getCount());
            }

            @Override
            public void onDeleteClick(int position, Uri uri) {
                picBox.removeImage(position);
            }

            @Override
            public void onImageTappedWithView(int position, Uri uri, ImageView imageView) {
                // Opens the preview at the tapped index over the full image list, animating from
                // the image box.
                ImagePreviewBuilder.fromActivity(GF_MainStationDetailActivity.this)
                        .setImageList(picBox.getAllImagesCustomUri())
                        .setPosition(position)
                        .showFromView(picBox);
            }
        });

        // 当滑动时 收起键盘
        lazyColumn.addOnScrollListener(new ScrollStateListener() {
            @Override
            public void onScrolled(int dx, int dy) {
                // Scroll steps of 8 or less in either direction are ignored, so small jitters do
                // not close the keyboard.
                if (Math.abs(dy) > 8) {
                    KeyboardUtils2.hideKeyboard(GF_MainStationDetailActivity.this);
                }
            }
        });

        stationNameInput.setOnFocusChangeListener(this::onStationNameFocusChanged);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        lazyColumn = findViewById(R.id.lazy_column);
        stationNameSymbol = findViewById(R.id.tv_station_name_symbol);
        stationNameInput = findViewById(R.id.et_station_name);
        stationCodeSymbol = findViewById(R.id.tv_station_code_symbol);
        stationCodeText = findViewById(R.id.tv_station_code);
        stationCodeIcon = findViewById(R.id.iv_station_code);
        stationCodeLayout = findViewById(R.id.ll_station_code);
        frequencySymbol = findViewById(R.id.tv_frequency_symbol);
        frequencyInput = findViewById(R.id.et_frequence);
        fixedIpRadio = findViewById(R.id.rb_ip_type_fixed);
        ipTypeGroup = findViewById(R.id.rg_ip_type);
        ipTypeText = findViewById(R.id.tv_ip_type);
        ipInput = findViewById(R.id.et_ip);
        subnetInput = findViewById(R.id.et_subnet);
        gatewayInput = findViewById(R.id.et_gateway);
        macInput = findViewById(R.id.et_mac);
        noteInput = findViewById(R.id.et_note);
        picBox = findViewById(R.id.zib_pic);
        paramReviseLayout = findViewById(R.id.ll_param_revise);
        boxImage = findViewById(R.id.iv_box);
        recyclerView = findViewById(R.id.rv);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup runs after super.onDestroy, so any uploads still pending are released when the
        // screen closes.
        imageUploader.cleanupAsync();
    }

    @Override
    public void onPhotoChosen(@NonNull Uri uri) {
        super.onPhotoChosen(uri);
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

        // Reset before the check so the button stays denied until the callback grants permission.
        hasEditPermission = false;
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        // When no function table is available, no check runs, hasEditPermission stays false and
        // the right button's enabled state is left as it was.
        if (functions != null) {
            String edit = functions.getMainStationManage().getEdit();
            ButtonPermissionUtils.hasPermission(this, (editable) -> {
                if (ButtonPermissionUtils.hasPermissionInResult(edit, editable)) {
                    hasEditPermission = true;
                }
                // Runs on every callback, granted or not, so the right button's enabled state
                // always reflects the latest result.
                ButtonPermissionUtils.setTextViewEnable(titleBar.getTvRight(), hasEditPermission);
            }, edit);
        }
    }

    private void onBackClicked(View view) {
        closeAct();
    }

    private void onEditClicked(View view) {
        if (!hasEditPermission) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        // The same title button acts as Edit and as Save; a press while already editing validates
        // and saves.
        if (editMode) {
            validateAndSave();
        } else {
            editMode = true;
            titleBar.getTvRight().setText(getString(R.string.save_text));
            setEditable(true);
        }
    }

    /**
     * Checks the name, the station number and the frequency in that order; the first empty one
     * shows a toast and stops, so nothing is uploaded. trim makes text made only of whitespace
     * count as empty.
     */
    private void validateAndSave() {
        String name = stationNameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showNormalToast(getString(R.string.station_name_empty_hint));
            return;
        }

        // Reads the number from the text view, so a freshly scanned code is saved rather than
        // mainStationNo.
        String no = stationCodeText.getText().toString().trim();
        if (TextUtils.isEmpty(no)) {
            ToastUtils.showNormalToast(getString(R.string.station_no_empty_hint));
            return;
        }

        String frequency = frequencyInput.getText().toString().trim();
        if (TextUtils.isEmpty(frequency)) {
            ToastUtils.showNormalToast(getString(R.string.frequency_empty_hint));
            return;
        }

        uploadImagesAndSave(name, no, frequency);
    }

    private void uploadImagesAndSave(String name, String stationNo, String frequency) {
        // The progress dialog shown here is closed only in the update response handler.
        delayShowPd(getString(R.string.please_wait));
        List<Uri> data = picBox.getAllImagesCustomUri();
        // Every image in the box is passed, whether loaded from the server or newly picked; the
        // upload callback then goes on to the save request.
        imageUploader.uploadListAsync(
                "mainStation",
                (images, files) -> saveWithImages(name, stationNo, frequency, images, files),
                data);
    }

    private void saveWithImages(String name, String stationNo, String frequency, List images,
                                List files) {
        // The uploaded image list is serialized to JSON and sent as the images parameter of the
        // update.
        String json = UploadJsonUtils.toJson(images);
        updateDetail(name, stationNo, frequency, json);
    }

    private void updateDetail(String name, String stationNo, String frequency, String images) {
        // Null when neither radio is checked, "0" when the fixed radio is checked, "1" otherwise;
        // for example, with the dynamic radio checked this gives "1".
        String ipType = ipTypeGroup.getCheckedRadioButtonId() == -1 ? null : fixedIpRadio.isChecked() ? "0" : "1";
        String ip = ipInput.getText().toString().trim();
        String subnet = subnetInput.getText().toString().trim();
        String gateway = gatewayInput.getText().toString().trim();
        String mac = macInput.getText().toString().trim();
        String note = noteInput.getText().toString().trim();
        Api.getApi1().updateMainStationDetail(UserUtils.getKey(), stationCode, name,
                        stationNo, frequency, ipType, ip, subnet, gateway, mac, note, images)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object msg) {
                        super.dispose(code, msg);
                        cancelDelayShowPd();
                        // A code below 1 leaves the screen in edit mode with the entered values,
                        // so the user can retry; the progress dialog was already closed above.
                        if (code < 1) {
                            return;
                        }
                        // Tells the calling screen that a change was saved.
                        setResult(Activity.RESULT_OK);
                        imageUploader.restoreSucceeded();

                        titleBar.getTvRight().setText(getString(R.string.edit_text));
                        // The read-only label is rebuilt from the ipType that was sent instead of
                        // reloading the detail.
                        if (TextUtils.isEmpty(ipType)) {
                            ipTypeText.setText(null);
                        } else if ("0".equals(ipType)) {
                            ipTypeText.setText(getString(R.string.ip_type_fixed_label));
                        } else {
                            ipTypeText.setText(getString(R.string.ip_type_dynamic_label));
                        }
                        // Switches the views back first, then clears the flag, so the next press
                        // of the right button enters edit mode again.
                        setEditable(false);
                        editMode = false;
                    }
                });
    }

    private void onLoraClicked(View v) {
        // The Lora screen opens only in edit mode and receives the loaded mainStationNo under
        // "station_code".
        if (editMode) {
            Intent intent = new Intent(this, LoraBluetoothActivity.class);
            intent.putExtra("station_code", mainStationNo);
            startActWithIntent(intent);
        } else {
            ToastUtils.showNormalToast(getString(R.string.please_change_in_edit_mode));
        }
    }

    private void onScanClicked(View view) {
        ScanNavigator.scanQrCode(this, this::onScanResult);
    }

    private void onScanResult(@NonNull ScanResult result1) {
        // A cancelled scan leaves the current number untouched.
        if (result1.isCanceled()) {
            return;
        }
        String result = result1.getContent();
        handleScanResult(result);
    }

    private void loadDetail() {
        Requester.request(Api.getApi1().getMainStationDetail(UserUtils.getKey(), stationCode))
                .subscribe(new ResponseObserver<MainStationDetailEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable MainStationDetailEntity data) {
                        super.dispose(code, data);
                        // On failure the form is not touched and keeps whatever it showed before.
                        if (code < 1) {
                            return;
                        }

                        // Each field falls back to null when data is null, which clears the views
                        // instead of leaving old values.
                        mainStationNo = data == null ? null : data.getMainStationNo();
                        stationNameInput.setText(data == null ? null : data.getStationName());
                        stationCodeText.setText(mainStationNo);
                        frequencyInput.setText(data == null ? null : data.getFrequence());

                        String ipType = data == null ? null : data.getIpType();
                        // A null or empty type checks neither radio, so saving without picking one
                        // sends a null type; "0" selects fixed and any other value selects
                        // dynamic.
                        if (TextUtils.isEmpty(ipType)) {
                            ipTypeGroup.clearCheck();
                            ipTypeText.setText(null);
                        } else {
                            if ("0".equals(ipType)) {
                                ipTypeGroup.check(R.id.rb_ip_type_fixed);
                                ipTypeText.setText(getString(R.string.ip_type_fixed_label));
                            } else {
                                ipTypeGroup.check(R.id.rb_ip_type_dynamic);
                                ipTypeText.setText(getString(R.string.ip_type_dynamic_label));
                            }
                        }

                        ipInput.setText(data == null ? null : data.getIp());
                        subnetInput.setText(data == null ? null : data.getSubnet());
                        gatewayInput.setText(data == null ? null : data.getGateway());
                        macInput.setText(data == null ? null : data.getMac());
                        noteInput.setText(data == null ? null : data.getNote());
                        // Clears the box before adding, so a reload does not duplicate images.
                        picBox.removeAllViews();
                        List<MainStationDetailEntity.PicEntity> picList = data == null ? null : data.getPics();
                        if (picList != null && picList.size() > 0) {
                            List<Uri> images = new ArrayList<>();
                            for (MainStationDetailEntity.PicEntity pic : picList) {
                                // Each picture's storage key is parsed into a Uri; these are the
                                // URIs later handed back to the uploader on save.
                                images.add(Uri.parse(pic.getOssKey()));
                            }
                            picBox.addImagesWithUri(images);
                        }
                        // Fills the list below the form from getcBox, or clears it when data is
                        // null.
                        adapter.setList(data == null ? null : data.getcBox());
                    }
                }.setLoadingView(getString(R.string.loading_text)));
    }

    private void handleScanResult(String result) {
        // A result that parses as a main-station code replaces the shown number; otherwise a code
        // accepted by isSnSCode gets one hint and any other content gets another.
        String code = QrCodeParser.parseSnMCode(result);
        if (!TextUtils.isEmpty(code)) {
            stationCodeText.setText(code);
        } else if (QrCodeParser.isSnSCode(result)) {
            ToastUtils.showNormalToast(getString(R.string.scan_main_station_text));
        } else {
            ToastUtils.showNormalToast(getString(R.string.please_scan_main_station_text));
        }
    }

    private void onStationNameFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            // Runs only when the station name field gains focus, not when it loses focus.
            lazyColumn.requestNotScroll();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_main_station_detail;
    }

    /**
     * Each field's enabled state, hint and visibility is set here for both modes; in read-only
     * mode the hint is null, so empty fields show no placeholder.
     */
    private void setEditable(boolean editable) {
        String hint;
        if (editable) {
            hint = getString(R.string.please_input);
        } else {
            hint = null;
        }

        // An asterisk marks the same three fields that validateAndSave requires.
        stationNameSymbol.setText(editable ? "*" : "");
        stationNameInput.setEnabled(editable);
        stationNameInput.setHint(hint);

        stationCodeSymbol.setText(editable ? "*" : "");
        stationCodeIcon.setVisibility(editable ? View.VISIBLE : View.GONE);
        stationCodeText.setHint(editable ? getString(R.string.please_scan_code_label) : null);
        // Together with the icon being hidden, this blocks scanning while read-only.
        stationCodeLayout.setClickable(editable);

        frequencySymbol.setText(editable ? "*" : "");
        frequencyInput.setHint(hint);
        frequencyInput.setEnabled(editable);

        // The radio group and the plain text label swap places, so only one of them is visible at
        // a time.
        ipTypeGroup.setVisibility(editable ? View.VISIBLE : View.GONE);
        ipTypeText.setVisibility(editable ? View.GONE : View.VISIBLE);

        ipInput.setEnabled(editable);
        if (editable) {
            // Key listeners are installed only when entering edit mode; the IP field accepts
            // digits, dots and colons, while the subnet and gateway fields accept only digits and
            // dots.
            ipInput.setKeyListener(DigitsKeyListener.getInstance("0123456789.:"));
        }
        ipInput.setHint(hint);
        subnetInput.setEnabled(editable);
        subnetInput.setHint(hint);
        if (editable) {
            subnetInput.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
        }
        gatewayInput.setEnabled(editable);
        gatewayInput.setHint(hint);
        if (editable) {
            gatewayInput.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
        }
        macInput.setEnabled(editable);
        macInput.setHint(hint);
        if (editable) {
            // MAC input accepts letters of either case, digits, dots, hyphens and colons.
            macInput.setKeyListener(DigitsKeyListener.getInstance("qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM0123456789.-:"));
        }
        noteInput.setEnabled(editable);
        noteInput.setHint(hint);

        picBox.setAddable(editable);
        picBox.setDeletable(editable);
        // boxImage is shown only in edit mode, like the other edit-only controls.
        boxImage.setVisibility(editable ? View.VISIBLE : View.GONE);
    }
}
