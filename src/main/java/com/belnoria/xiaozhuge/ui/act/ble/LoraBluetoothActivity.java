/*
 * Configures a Bluetooth LE device that is found by matching its advertised name to a station code
 * from the launching intent: it scans, connects, subscribes to notifications, reads a parameter
 * frame into the form and writes edited fields back. initData reads the code and runs the
 * permission check, whose grant leads to startScan. A matching scan result sets device and calls
 * connectDevice, and a successful connect enables notifications that are reassembled into a
 * 67-byte buffer and parsed by handleResponse. Writes fill the shared paramBuffer from the form,
 * encode it with ByteProtocolUtils and send it either in one write or in 20-byte pieces 200 ms
 * apart, then read the device back so the form shows what it stored.
 */
package com.belnoria.xiaozhuge.ui.act.ble;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.base.widget.dialog.AutoListDialog;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ByteProtocolUtils;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import app.bluetooth.util.ByteUtils;

import callback.BleScanCallback;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import permission.PermissionListener;
import permission.PermissionRequest;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import util.ByteUtil;
import util.ClipboardUtils;
import util.PermissionUtil;
import rx.RxSchedulers;

import app.ble.callback.BooleanCallback;
import app.ble.callback.StringIntCallback;

import config.BleConfig;

import ble.gatt.GattNotifyListener;

import gatt.ScanRecord;

import event.BleEventListener;

import ble.BleManager;

import app.scan.ScanResult;
import scan.ScanSettings;

public class LoraBluetoothActivity extends BaseOrientationActivity {
    /**
     * The scanned device whose name equalled stationCode. It is null until a match, and the read,
     * write and connect click handlers each check it before using its address.
     */
    private BluetoothDevice device;
    /**
     * Set by the connection state callback, where only state 16 makes it true, and cleared by
     * onConnectClick. connectIfNotConnected opens a new connection only while it is false.
     */
    private boolean connected;
    /**
     * Every outgoing write (read command, whole frame or piece) goes to writeCharUuid and
     * notifications are enabled on notifyCharUuid, both under this service.
     */
    private final UUID serviceUuid = UUID.fromString("0000fe60-0000-1000-8000-00805f9b34fb");
    private final UUID writeCharUuid = UUID.fromString("0000fe61-0000-1000-8000-00805f9b34fb");
    private final UUID notifyCharUuid = UUID.fromString("0000fe62-0000-1000-8000-00805f9b34fb");
    /**
     * Repeating 200 ms timer that sends the full 20-byte pieces in writeParams. It is cancelled
     * before a new write sequence starts and again once every full piece has been sent.
     */
    private Disposable sendTimerDisposable;
    /**
     * Advertised name a scan result must equal exactly. It comes from the "station_code" intent
     * extra, or from the "HAND_RESULT" extra of a result with request code 3.
     */
    private String stationCode;
    /**
     * True once handleResponse has parsed a parameter report. The retry and loading-timeout timers
     * of onReadClick test it, and a read click or a write acknowledgement resets it.
     */
    private boolean paramsLoaded;
    /**
     * Frame template that writeParams encodes and sends. fillParamsFromInputs fills IP at 9..12,
     * mask at 13..16, gateway at 17..20, frequency at 39..42 and mode at 51, and onStyleSelected
     * sets index 62. handleResponse overwrites indices 3 through 64 with the device's report, so
     * only bytes 0..2 always keep their declared values.
     */
    byte[] paramBuffer =
            {
                    0x55, 0x11, 0x3E, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x04, 0x04,
                    0x04, 0x04, 0x04, 0x04, 0x04, 0x04, 0x04, 0x04, 0x04, 0x04, 0x04,
                    0x04, 0x04, 0x04, 0x04, 0x00, 0x04, 0x04, 0x04, 0x04, 0x04, 0x00,
                    0x06, 0x04, 0x04, 0x04, 0x04, 0x04, 0x00, 0x00, 0x00, 0x00, 0x00,
                    0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                    0x00, 0x14, 0x14, 0x1E, 0x32, (byte) 0xD0, 0x07, 0x00, (byte) 0xD0, 0x07

            };
    /**
     * One-shot 200 ms timer that sends the final, shorter piece after the full pieces. onDestroy
     * disposes it through disposeWriteTimer.
     */
    private Disposable writeDisposable;
    /**
     * False until a notification longer than 60 bytes arrives. From then on, for the rest of the
     * activity, writeParams sends the encoded frame in a single write instead of in 20-byte
     * pieces.
     */
    private boolean multiPacketMode;
    /**
     * Both list dialogs are built on first click and reused. handleResponse moves their selection
     * only when they already exist, and otherwise updates just the label text.
     */
    private AutoListDialog<String> styleDialog;
    private AutoListDialog<String> frequencyDialog;


    /**
     * Registered with the manager in initData and removed in onDestroy. When startScan finds
     * Bluetooth off it only requests enabling, so no scan starts in that case until a true value
     * reaches this listener or the user searches again.
     */
    private final BooleanCallback connectionStateListener = new BooleanCallback() {
        @Override
        public void onBoolean(boolean connected) {
            if (connected) {
                startScan();

            } else {
                BleManager.getInstance().stopScan();
            }
        }
    };

    /**
     * Registered in initData and removed in onDestroy; the events it receives are ignored.
     */
    private final BleEventListener bleEventListener = new BleEventListener() {
        @Override
        public void onBleEvent(String msg, int state) {

        }
    };
    /**
     * Per-address connection state callback added in connectDevice. State 16 is handled as
     * connected and 32 as disconnected, swapping the enabled state of the read/write buttons and
     * the reconnect button. Any other state leaves the buttons alone but still makes connected
     * false.
     */
    private final StringIntCallback connectionCallback = new StringIntCallback() {
        @Override
        public void onStringInt(String address, int connectState) {


            if (connectState == 16) {
                ToastUtils.showNormalToast(getString(R.string.device_connected));
                reReadText.setEnabled(true);
                reWriteText.setEnabled(true);
                reConnectText.setEnabled(false);
            } else if (connectState == 32) {
                ToastUtils.showNormalToast(getString(R.string.device_disconn));
                reReadText.setEnabled(false);
                reWriteText.setEnabled(false);
                reConnectText.setEnabled(true);
            }

            // Recorded after the UI update and before connectIfNotConnected, which reads the new
            // value.
            connected = connectState == 16;

            // A 16 has just set connected to true, so this is a no-op then. Every other state,
            // including 32, starts another connectDevice attempt at once, with its loading dialog.
            connectIfNotConnected();

        }
    };


    /**
     * Lora模块所需权限,扫描及连接
     */
    private void checkBlePermission() {

        // Where the helper reports that scan permission is needed, scan and connect permissions
        // are requested together. Scanning starts only when isAll is true, so a partial grant does
        // nothing.
        if (PermissionUtil.needsBluetoothScanPermission()) {

            PermissionRequest.with(this)
                    .permission(Manifest.permission.BLUETOOTH_SCAN
                            , Manifest.permission.BLUETOOTH_CONNECT)
                    .request(new PermissionListener() {
                        @Override
                        public void onGranted(List<String> grantedList, boolean isAll) {
                            if (isAll) {
                                startScan();
                            }
                        }

                        @Override
                        public void onDenied(List<String> deniedList, boolean isNeverAsk) {
                            // After a permanent denial the system prompt can no longer be shown,
                            // so a dialog offers the permission page for the denied list. A plain
                            // denial only toasts, and the search button can retry through
                            // onSearchClick.
                            if (isNeverAsk) {
                                DialogUtils.showConfirmMsgDialog(context,
                                        getString(R.string.please_open_ble_permission),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                PermissionRequest.startPermissionActivity(context, deniedList);
                                            }
                                        });
                            } else {
                                ToastUtils.showNormalToast(getString(R.string.refuse_ble_scan_permission_hint));
                            }
                        }
                    });
        } else {
            // Otherwise scanning depends on fine location alone. With a single permission
            // requested, onGranted starts the scan without checking isAll.
            PermissionRequest.with(this)
                    .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                    .request(new PermissionListener() {

                        @Override
                        public void onGranted(List<String> grantedList, boolean isAll) {

                            startScan();

                        }

                        @Override
                        public void onDenied(List<String> deniedList, boolean isNeverAsk) {

                            if (isNeverAsk) {
                                DialogUtils.showConfirmMsgDialog(context,
                                        getString(R.string.please_open_location_permission),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                PermissionRequest.startPermissionActivity(context, deniedList);
                                            }
                                        });
                            } else {
                                ToastUtils.showNormalToast(getString(R.string.refuse_ble_location_permission_hint));
                            }
                        }
                    });
        }

    }

    /**
     * Disposes only the remainder timer held in writeDisposable. The repeating piece timer lives
     * in sendTimerDisposable.
     */
    private void disposeWriteTimer() {

        cancelDisposable(writeDisposable);
    }

    /**
     * 开始连接设备
     */
    private void connectDevice() {
        // Requires device to be non-null, which every caller ensures by checking it or by setting
        // it from a scan match. With Bluetooth off, the method only toasts; no loading dialog or
        // callback is registered.
        if (!BleManager.getInstance().isBluetoothEnabled()) {
            ToastUtils.showNormalToast(getString(R.string.open_ble_hint));
            return;
        }
        showLoadingDialog(null, getString(R.string.find_device), false);

        // Connect attempts use retry count 2 and a 20000 ms timeout, and later operations use
        // retry count 2 and 10000 ms, as passed to the manager's builder.
        BleConfig config = new BleConfig.BleConfigBuilder()
                .setConnectRetry(2)
                .setConnectTimeout(20000)//连接超时时间
                .setOperateRetry(2)
                .setOperateTimeout(10000)
                .build();

        //1、注册连接状态监听
        BleManager.getInstance().addConnectCallback(device.getAddress(), connectionCallback);
        //2、连接蓝牙
        BleManager.getInstance().connect(device.getAddress(), config, (code, profile) -> {

            // onConnectResult hides the loading dialog shown above, on success and on failure
            // alike.
            onConnectResult(code, profile);
        });


    }

    /**
     * 根据连接标志判断是否连接,false:未连接,true:已连接
     */
    private void connectIfNotConnected() {
        // Called after every connection state change and every matching scan result, so it must do
        // nothing while connected. onConnectClick clears the flag first to force a fresh attempt.
        if (!connected) {
            connectDevice();
        }
    }

    /**
     * 将输入框的参数填入 buffer
     *
     * @return 成功 true; 失败,false
     */
    private boolean fillParamsFromInputs() {
        // Each group of four fields is checked for emptiness before its bytes are written. Groups
        // that passed earlier are already in paramBuffer when a later group fails, so a false
        // return can leave the buffer partly updated.
        String ip1Str = ip1Edit.getText().toString().trim();
        String ip2Str = ip2Edit.getText().toString().trim();
        String ip3Str = ip3Edit.getText().toString().trim();
        String ip4Str = ip4Edit.getText().toString().trim();


        if (ip1Str.length() == 0 || ip2Str.length() == 0 || ip3Str.length() == 0 || ip4Str.length() == 0) {
            ToastUtils.showNormalToast(getString(R.string.ip_not_nul));
            return false;
        }

        // The text watchers set up in initEvent cap each field's number at 255, so the value given
        // to stringToByte is at most 255.
        byte ip1 = ByteUtil.stringToByte(ip1Str);
        byte ip2 = ByteUtil.stringToByte(ip2Str);
        byte ip3 = ByteUtil.stringToByte(ip3Str);
        byte ip4 = ByteUtil.stringToByte(ip4Str);
        paramBuffer[9] = ip1; // IP 4个字节
        paramBuffer[10] = ip2;
        paramBuffer[11] = ip3;
        paramBuffer[12] = ip4;

        String mask1Str = mask1Edit.getText().toString().trim();
        String mask2Str = mask2Edit.getText().toString().trim();
        String mask3Str = mask3Edit.getText().toString().trim();
        String mask4Str = mask4Edit.getText().toString().trim();


        if (mask1Str.length() == 0 || mask2Str.length() == 0 || mask3Str.length() == 0 || mask4Str.length() == 0) {

            ToastUtils.showNormalToast(getString(R.string.mask_not_nul));
            return false;
        }

        byte mask1 = ByteUtil.stringToByte(mask1Str);
        byte mask2 = ByteUtil.stringToByte(mask2Str);
        byte mask3 = ByteUtil.stringToByte(mask3Str);
        byte mask4 = ByteUtil.stringToByte(mask4Str);
        paramBuffer[13] = mask1; // 子网掩码 4 个字节
        paramBuffer[14] = mask2;
        paramBuffer[15] = mask3;
        paramBuffer[16] = mask4;

        String gateway1Str = gateway1Edit.getText().toString().trim();
        String gateway2Str = gateway2Edit.getText().toString().trim();
        String gateway3Str = gateway3Edit.getText().toString().trim();
        String gateway4Str = gateway4Edit.getText().toString().trim();


        if (gateway1Str.length() == 0 || gateway2Str.length() == 0 || gateway3Str.length() == 0 || gateway4Str.length() == 0) {

            ToastUtils.showNormalToast(getString(R.string.gateway_not_nul));
            return false;
        }

        byte gateway1 = ByteUtil.stringToByte(gateway1Str);
        byte gateway2 = ByteUtil.stringToByte(gateway2Str);
        byte gateway3 = ByteUtil.stringToByte(gateway3Str);
        byte gateway4 = ByteUtil.stringToByte(gateway4Str);
        paramBuffer[17] = gateway1; // 网关 4个字节
        paramBuffer[18] = gateway2;
        paramBuffer[19] = gateway3;
        paramBuffer[20] = gateway4;

        // The field holds whole MHz from the frequency dialog or from a read. Text shorter than
        // three characters is rejected, e.g. "43", and so is a negative value such as "-43". The
        // accepted value is scaled to Hz: 433 becomes 433,000,000 and its four bytes from
        // intToBytes go to 39..42. Values up to 2147 MHz still fit in an int.
        String freqNameStr = frequencyNameText.getText().toString().trim();
        if (freqNameStr.length() < 3 || Integer.parseInt(freqNameStr) < 0) {

            ToastUtils.showNormalToast(getString(R.string.work_freq_not_nul));
            return false;
        }
        byte[] arr = ByteUtil.intToBytes(Integer.parseInt(freqNameStr) * 1000000);
        paramBuffer[39] = arr[0];
        paramBuffer[40] = arr[1];
        paramBuffer[41] = arr[2];
        paramBuffer[42] = arr[3];
        // Mode byte 51 is 0 for auto and 1 for hand. When neither box is checked it falls back to
        // 0, the same as auto.
        if (autoCheckBox.isChecked()) {
            paramBuffer[51] = 0;
        } else if (handCheckBox.isChecked()) {
            paramBuffer[51] = 1;
        } else {
            paramBuffer[51] = 0;
        }


        return true;
    }

    /**
     * 写入配置项
     */
    private void writeParams() {
        // Validation comes before the loading dialog, so a rejected form ends with the toast from
        // fillParamsFromInputs and no spinner.
        if (BleManager.getInstance() == null) {
            ToastUtils.showNormalToast(getString(R.string.no_device_ble));
            return;
        }
        boolean check = fillParamsFromInputs();
        if (!check) {

            return;
        }
        showLoadingDialog(null, getString(R.string.setting_param), false);

        byte[] buffer = ByteProtocolUtils.encode(paramBuffer);
        // Single-write mode sends the whole encoded frame once, and onWriteParamResult decides on
        // the read-back.
        if (multiPacketMode) {
            BleManager.getInstance().writeData(device.getAddress(), serviceUuid, writeCharUuid, buffer, this::onWriteParamResult);
        } else {
            // Piece mode, worked for an encoded length of 70: max is 3, so the ticks at 0, 200 and
            // 400 ms send bytes 0..19, 20..39 and 40..59. The 600 ms tick finds period equal to
            // max, cancels the timer and schedules sendRemainingChunk 200 ms later for bytes
            // 60..69. One-element arrays carry the counters and the failure flag because the
            // lambdas can capture only effectively final locals.
            int len = buffer.length;
            boolean[] bln = new boolean[]{true};
            int[] period = new int[]{0};
            int[] start = new int[]{0};
            int max = len / 20;
            // Cancels the piece timer of an earlier write so that two sequences do not interleave
            // their pieces on the characteristic.
            cancelDisposable(sendTimerDisposable);
            sendTimerDisposable = RxSchedulers.interval(0, 200, TimeUnit.MILLISECONDS, aLong -> {
                if (period[0] < max) {
                    // copyRange is passed the last index of the piece, not one past it, hence the
                    // -1. The remainder call passes len - 1 in the same way.
                    byte[] childBuffer = ByteUtils.copyRange(buffer, start[0], start[0] + 20 - 1);
                    LogUtils.logWarn("TTT", ByteUtil.toHexString(childBuffer));
                    // A piece result only clears bln on failure. Whether the whole write succeeded
                    // is decided in onChunksFinished.
                    BleManager.getInstance().writeData(device.getAddress(), serviceUuid, writeCharUuid, childBuffer, c -> onWriteChunkResult(bln, c));
                    start[0] += 20;
                    period[0]++;
                } else {
                    cancelDisposable(sendTimerDisposable);
                    writeDisposable = RxSchedulers.timer(200, TimeUnit.MILLISECONDS, aLong1 -> {

                        sendRemainingChunk(buffer, start, len, bln, aLong1);
                    });

                }
            });
        }


    }

    /**
     * Parses a reassembled frame, choosing the branch by its first two bytes. It runs on whatever
     * thread delivers the notifications and updates views directly.
     */
    @SuppressLint("SetTextI18n")
    private void handleResponse(byte[] data) {

        LogUtils.logWarn("TTT", ByteUtil.toHexString(data));
        // A report frame. Its 62 bytes from index 3 are copied into paramBuffer indices 3..64, so
        // the next write resends the device's own values for every byte the form does not edit.
        if (data[0] == (byte) 0x55 && data[1] == (byte) 0x44) {


            System.arraycopy(data, 3, paramBuffer, 3, 57 + 5);
            // 隐藏 loading
            hideLoadingDialog();
            // Set before the views are filled. The pending 2 s timers from onReadClick check it,
            // so a report that arrives stops the retry and the loading timeout.
            paramsLoaded = true;
            //ID
            byte[] bytes = new byte[4];
            bytes[0] = data[3];
            bytes[1] = data[4];
            bytes[2] = data[5];
            bytes[3] = data[6];
            // Bytes 3..6 are combined by bytesToInt into the device id, shown as decimal text.
            int start = ByteUtil.bytesToInt(bytes);
            deviceIdText.setText(start + "");
            // ip
            byte ip1 = data[9];
            ip1Edit.setText(ByteUtil.byteToString(ip1));
            byte ip2 = data[10];
            ip2Edit.setText(ByteUtil.byteToString(ip2));
            byte ip3 = data[11];
            ip3Edit.setText(ByteUtil.byteToString(ip3));
            byte ip4 = data[12];
            ip4Edit.setText(ByteUtil.byteToString(ip4));
            // 掩码
            byte mask1 = data[13];
            mask1Edit.setText(ByteUtil.byteToString(mask1));
            byte mask2 = data[14];
            mask2Edit.setText(ByteUtil.byteToString(mask2));
            byte mask3 = data[15];
            mask3Edit.setText(ByteUtil.byteToString(mask3));
            byte mask4 = data[16];
            mask4Edit.setText(ByteUtil.byteToString(mask4));
            // 网关
            byte gateway1 = data[17];
            gateway1Edit.setText(ByteUtil.byteToString(gateway1));
            byte gateway2 = data[18];
            gateway2Edit.setText(ByteUtil.byteToString(gateway2));
            byte gateway3 = data[19];
            gateway3Edit.setText(ByteUtil.byteToString(gateway3));
            byte gateway4 = data[20];
            gateway4Edit.setText(ByteUtil.byteToString(gateway4));

            //mac address
            String mac = ByteUtil.byteToHex(data[33]) + ":" + ByteUtil.byteToHex(data[34]) + ":" +
                    ByteUtil.byteToHex(data[35]) + ":" + ByteUtil.byteToHex(data[36]) + ":"
                    + ByteUtil.byteToHex(data[37]) + ":" + ByteUtil.byteToHex(data[38]);
            macAddressText.setText(mac);

            // 频率，本数据是频率 MHz
            byte[] arr2 = new byte[4];
            arr2[0] = data[39];
            arr2[1] = data[40];
            arr2[2] = data[41];
            arr2[3] = data[42];
            // Bytes 39..42 hold the frequency in Hz. Integer division gives whole MHz, e.g.
            // 433,000,000 gives 433, and any part below one MHz is dropped.
            int freq = ByteUtil.bytesToInt(arr2) / 1000000;

            frequencyNameText.setText(freq + "");

            // Maps MHz to the position of the same value in the showFrequencyDialog list, so both
            // must keep the same order. A frequency missing from the list leaves the dialog
            // selection unchanged, while the text still shows the number.
            if (frequencyDialog != null) {

                switch (freq) {
                    case 432:
                        frequencyDialog.setSelectOption(0);
                        break;
                    case 433:
                        frequencyDialog.setSelectOption(1);
                        break;
                    case 434:
                        frequencyDialog.setSelectOption(2);
                        break;
                    case 464:
                        frequencyDialog.setSelectOption(3);
                        break;
                    case 465:
                        frequencyDialog.setSelectOption(4);
                        break;
                    case 466:
                        frequencyDialog.setSelectOption(5);
                        break;
                    case 467:
                        frequencyDialog.setSelectOption(6);
                        break;
                    case 468:
                        frequencyDialog.setSelectOption(7);
                        break;
                    case 469:
                        frequencyDialog.setSelectOption(8);
                        break;
                    case 470:
                        frequencyDialog.setSelectOption(9);
                        break;
                    case 471:
                        frequencyDialog.setSelectOption(10);
                        break;
                    case 472:
                        frequencyDialog.setSelectOption(11);
                        break;
                    case 473:
                        frequencyDialog.setSelectOption(12);
                        break;
                    case 474:
                        frequencyDialog.setSelectOption(13);
                        break;
                    case 475:
                        frequencyDialog.setSelectOption(14);
                        break;
                    case 476:
                        frequencyDialog.setSelectOption(15);
                        break;
                    case 477:
                        frequencyDialog.setSelectOption(16);
                        break;
                    case 478:
                        frequencyDialog.setSelectOption(17);
                        break;
                }
            }

            // Byte 51 follows the encoding used by fillParamsFromInputs: 0 locks the twelve
            // address fields as auto mode and 1 unlocks them as hand mode. Any other value leaves
            // the boxes and fields as they were.
            if (data[51] == (byte) 0x00) {
                autoCheckBox.setChecked(true);
                handCheckBox.setChecked(false);
                ip1Edit.setEnabled(false);
                ip2Edit.setEnabled(false);
                ip3Edit.setEnabled(false);
                ip4Edit.setEnabled(false);

                gateway1Edit.setEnabled(false);
                gateway2Edit.setEnabled(false);
                gateway3Edit.setEnabled(false);
                gateway4Edit.setEnabled(false);

                mask1Edit.setEnabled(false);
                mask2Edit.setEnabled(false);
                mask3Edit.setEnabled(false);
                mask4Edit.setEnabled(false);
            } else if (data[51] == (byte) 0x01) {
                autoCheckBox.setChecked(false);
                handCheckBox.setChecked(true);
                ip1Edit.setEnabled(true);
                ip2Edit.setEnabled(true);
                ip3Edit.setEnabled(true);
                ip4Edit.setEnabled(true);

                gateway1Edit.setEnabled(true);
                gateway2Edit.setEnabled(true);
                gateway3Edit.setEnabled(true);
                gateway4Edit.setEnabled(true);

                mask1Edit.setEnabled(true);
                mask2Edit.setEnabled(true);
                mask3Edit.setEnabled(true);
                mask4Edit.setEnabled(true);
            }

            // Byte 62 is the style index, in the same order as the showStyleDialog list and
            // onStyleSelected. A value outside 0..5 leaves the label and the selection unchanged.
            byte style = data[0 + 62];
            switch (style) {
                case 0:
                    if (styleDialog != null) {

                        styleDialog.setSelectOption(0);
                    }

                    styleNameText.setText("注塑机信号/弘讯控制器");
                    break;

                case 1:
                    if (styleDialog != null) {

                        styleDialog.setSelectOption(1);
                    }

                    styleNameText.setText("开关式信号");
                    break;

                case 2:
                    if (styleDialog != null) {

                        styleDialog.setSelectOption(2);
                    }
                    styleNameText.setText("星联控制器");
                    break;

                case 3:
                    if (styleDialog != null) {

                        styleDialog.setSelectOption(3);
                    }
                    styleNameText.setText("自动模式输出信号");
                    break;

                case 4:
                    if (styleDialog != null) {

                        styleDialog.setSelectOption(4);
                    }
                    styleNameText.setText("网口UDP通讯");
                    break;
                case 5:
                    if (styleDialog != null) {

                        styleDialog.setSelectOption(5);
                    }
                    styleNameText.setText("机加工");
                    break;
            }
            ToastUtils.showNormalToast(getString(R.string.read_param_ok));

        } else if (data[0] == (byte) 0x55 && data[1] == (byte) 0x22) {
            // Cleared because the form may no longer match the device. The read that follows a
            // successful write sets it again.
            paramsLoaded = false;
            if (data[3] == 1) {
                ToastUtils.showNormalToast(getString(R.string.set_param_ok));
            } else {
                ToastUtils.showNormalToast(getString(R.string.set_param_fail));
            }

        }
    }

    /**
     * A result of 0 is treated as success. Each success subscribes with a new listener instance,
     * so reassembly restarts from an empty buffer on every connection.
     */
    private void onConnectResult(int result, ScanRecord scanRecord) {
        hideLoadingDialog();
        if (result == 0) {
            BleManager.getInstance().enableNotify(
                    device.getAddress(),
                    serviceUuid,
                    notifyCharUuid,
                    new GattNotifyListener() {
                        // Reassembly state: start is the offset for the next packet and count the
                        // number of short packets taken. Both are reset, and the buffer is
                        // replaced, after every parsed or discarded frame.
                        int count = 0;
                        byte[] buffer = new byte[67];
                        int start = 0;

                        private void performReRead() {

                            reReadText.performClick();

                        }

                        @Override
                        public void onSubscribeResult(int code) {
                            ToastUtils.showNormalToast(getString(R.string.device_connected));
                            // The subscribe code is not checked. 800 ms later the read button is
                            // clicked in code, so the form fills without user action. Handler()
                            // uses the looper of the thread calling onSubscribeResult.
                            new Handler().postDelayed(this::performReRead, 800);
                        }

                        @Override
                        public void notifyValue(UUID uuid, UUID characteristicUuid, byte[] dataBytes) {
                            if (dataBytes == null || dataBytes.length == 0) {
                                return;
                            }
                            LogUtils.logWarn("TTT", ByteUtil.toHexString(dataBytes));
                            // A short acknowledgement beginning 0x55 0x22 0x01 only toasts. It
                            // never enters the buffer and does not count toward the four packets.
                            if (dataBytes.length >= 3 && dataBytes[0] == (byte) 0x55 && dataBytes[1] == (byte) 0x22 && dataBytes[2] == (byte) 0x01) {
                                ToastUtils.showNormalToast(getString(R.string.set_ok));
                                return;
                            }
                            // A packet that would run past 67 bytes discards everything collected,
                            // itself included. For example, after three 20-byte packets start is
                            // 60, so a fourth may carry at most 7 bytes.
                            if (start < 0 || dataBytes.length > buffer.length - start) {
                                start = 0;
                                count = 0;
                                buffer =
                                        new byte[67];
                                return;
                            }
                            ByteUtils.copyInto(buffer, dataBytes, start, 0);
                            // A packet longer than 60 bytes is taken as a whole frame and parsed
                            // at once. It also switches writeParams to single-write mode.
                            if (dataBytes.length > 20 * 3) {
                                multiPacketMode = true;
                                start = 0;
                                count = 0;
                                handleResponse(buffer);
                                buffer =
                                        new byte[67];
                            } else {
                                // Otherwise a frame is taken to span exactly four packets. The
                                // buffer is parsed after the fourth whatever their total length,
                                // and any bytes not filled stay zero.
                                start += dataBytes.length;
                                count++;
                                if (count == 4) {
                                    start = 0;
                                    count = 0;
                                    handleResponse(buffer);
                                    buffer =
                                            new byte[67];
                                }
                            }
                        }
                    });
            // Enabled here as well as in the state-16 branch of connectionCallback.
            reReadText.setEnabled(true);
            reWriteText.setEnabled(true);

        } else {
            // On failure only read and write are disabled. The reconnect button is left to
            // connectionCallback.
            reReadText.setEnabled(false);
            reWriteText.setEnabled(false);
            ToastUtils.showNormalToast(getString(R.string.device_conn_fail));
            LogUtils.logWarn("TTT", "connect fail : code=" + result + ", profile=" + scanRecord);

        }
    }

    /**
     * Result of the single-write path. On success, loading shows again and a read 800 ms later
     * fills the form with what the device stored; handleResponse then hides the loading.
     */
    private void onWriteParamResult(int code) {
        if (code == 0) {
            showLoadingDialog(null, getString(R.string.reading_param), false);
            new Handler().postDelayed(() -> triggerReadParams(), 800);
        } else {
            ToastUtils.showNormalToast(getString(R.string.set_fail));
        }
    }

    private void triggerReadParams() {
        reReadText.performClick();
    }

    /**
     * Each failed piece clears the flag and toasts on its own, so several failures produce several
     * toasts.
     */
    private void onWriteChunkResult(boolean[] bln, int c) {
        if (c != 0) {
            bln[0] = false;
            ToastUtils.showNormalToast(getString(R.string.set_fail));
        }
    }

    /**
     * After the timer, start[0] equals max * 20, so this sends the bytes from there to the end.
     * When copyRange yields null nothing is sent and onChunksFinished never runs, leaving no
     * read-back for that write.
     */
    private void sendRemainingChunk(byte[] buffer, int[] start, int len, boolean[] bln, Long aLong1) throws Throwable {

        byte[] childBuffer = ByteUtils.copyRange(buffer, start[0], len - 1);
        if (childBuffer == null) {
            return;
        }
        LogUtils.logWarn("TTT", ByteUtil.toHexString(childBuffer));
        BleManager.getInstance().writeData(device.getAddress(), serviceUuid, writeCharUuid, childBuffer, cc -> onChunksFinished(bln, cc));
    }

    /**
     * Success needs both the final piece's result cc to be 0 and no earlier piece to have cleared
     * bln. Only then is the device read back 800 ms later.
     */
    private void onChunksFinished(boolean[] bln, int cc) {
        if (cc == 0) {
            if (bln[0]) {

                showLoadingDialog(null, getString(R.string.reading_param), false);
                new Handler().postDelayed(() -> triggerReadParamsAfterChunks(), 800);

            } else {
                ToastUtils.showNormalToast(getString(R.string.set_fail));
            }
        } else {
            ToastUtils.showNormalToast(getString(R.string.set_fail));
        }
    }

    private void triggerReadParamsAfterChunks() {
        reReadText.performClick();
    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * Clearing paramsLoaded first stops an earlier report from suppressing this read's retry.
     */
    private void onReadClick(View view) {
        paramsLoaded = false;
        if (device == null) {
            ToastUtils.showNormalToast(getString(R.string.device_unconn_re_search));
            return;
        }

        showLoadingDialog(null, getString(R.string.reading_param), false);
        // The same fixed six-byte command is sent again by retryReadIfNotLoaded.
        byte[] readCmd = {0x55, 0x33, 0x01, 0x3E, (byte) 0xB1, 0x27};
        BleManager.getInstance().writeData(device.getAddress(), serviceUuid, writeCharUuid, readCmd, this::onReadCommandResult);
        // 2 秒内未读到参数则再发送一次读取指令
        RxSchedulers.timer(2, TimeUnit.SECONDS, this::retryReadIfNotLoaded);
    }

    /**
     * Fires 2 s after the first command. If nothing has been parsed, the command is resent once,
     * and a further 2 s later the loading dialog is dropped, so a silent device keeps the spinner
     * for about 4 s.
     */
    private void retryReadIfNotLoaded(Long aLong) throws Throwable {
        if (!paramsLoaded) {
            byte[] readCmd = {0x55, 0x33, 0x01, 0x3E, (byte) 0xB1, 0x27};
            BleManager.getInstance().writeData(device.getAddress(), serviceUuid, writeCharUuid, readCmd, this::onReadResult);
            RxSchedulers.timer(2, TimeUnit.SECONDS, this::hideLoadingIfNotLoaded);
        }
    }

    /**
     * Hides the loading dialog without any toast, so a read that gets no reply ends silently.
     */
    private void hideLoadingIfNotLoaded(Long aLong) throws Throwable {
        if (!paramsLoaded) {
            hideLoadingDialog();
        }
    }

    /**
     * Result of the retried command. It logs the code and toasts on any non-zero value, like
     * onReadCommandResult does for the first send.
     */
    private void onReadResult(int code) {
        LogUtils.logWarn("TTT", "readCode=" + code);
        if (code != 0) {
            ToastUtils.showNormalToast(getString(R.string.read_fail));
        }
    }

    private void onReadCommandResult(int code) {
        if (code != 0) {
            ToastUtils.showNormalToast(getString(R.string.read_fail));
        }
    }

    /**
     * Only the right button of the confirmation dialog writes; the left button does nothing more,
     * and the dialog cannot be cancelled.
     */
    private void onWriteClick(View view) {
        if (device == null) {
            ToastUtils.showNormalToast(getString(R.string.device_unconn_re_search));
            return;
        }



        showMessageDialogWithTitleCancelable(getString(R.string.ble_set_param),
                getString(R.string.save_ble_param_hint),
                false, new OnTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        writeParams();
                    }

                    @Override
                    public void onLeftClick() {

                    }
                });
    }

    /**
     * Copies the trimmed text of the MAC label, which holds whatever the last report showed.
     */
    private void onCopyMacClick(View view) {
        ClipboardUtils.copy("Mac地址", macAddressText.getText().toString().trim());
        ToastUtils.showNormalToast("Mac地址已复制到剪切板");
    }

    /**
     * Changes only the form. Byte 51 takes the checkbox state at the next write.
     */
    private void onAutoModeClick(View view) {
        handCheckBox.setChecked(false);
        autoCheckBox.setChecked(true);
        ip1Edit.setEnabled(false);
        ip2Edit.setEnabled(false);
        ip3Edit.setEnabled(false);
        ip4Edit.setEnabled(false);

        gateway1Edit.setEnabled(false);
        gateway2Edit.setEnabled(false);
        gateway3Edit.setEnabled(false);
        gateway4Edit.setEnabled(false);

        mask1Edit.setEnabled(false);
        mask2Edit.setEnabled(false);
        mask3Edit.setEnabled(false);
        mask4Edit.setEnabled(false);
    }

    /**
     * Unlocks the twelve address fields. fillParamsFromInputs then needs all of them non-empty
     * before a write can go out.
     */
    private void onHandModeClick(View view) {
        autoCheckBox.setChecked(false);
        handCheckBox.setChecked(true);
        ip1Edit.setEnabled(true);
        ip2Edit.setEnabled(true);
        ip3Edit.setEnabled(true);
        ip4Edit.setEnabled(true);

        gateway1Edit.setEnabled(true);
        gateway2Edit.setEnabled(true);
        gateway3Edit.setEnabled(true);
        gateway4Edit.setEnabled(true);

        mask1Edit.setEnabled(true);
        mask2Edit.setEnabled(true);
        mask3Edit.setEnabled(true);
        mask4Edit.setEnabled(true);
    }

    private void onStyleClick(View view) {

        showStyleDialog();
    }

    private void onFrequencyClick(View view) {

        showFrequencyDialog();
    }

    private void onSearchClick(View view) {
        checkBlePermission();
    }

    /**
     * Clearing the flag makes connectIfNotConnected call connectDevice even when a connection is
     * believed open.
     */
    private void onConnectClick(View view) {
        if (device == null) {
            ToastUtils.showNormalToast(getString(R.string.device_unconn_re_search));
            return;
        }
        connected = false;
        connectIfNotConnected();
    }


    /**
     * The list holds 18 frequencies in MHz, and its order must match the switch in handleResponse.
     * The first call builds the dialog through DialogUtils; later calls show the same instance, so
     * its selection persists.
     */
    private void showFrequencyDialog() {
        if (frequencyDialog == null) {
            List<String> list = new ArrayList<String>();
            list.add("432");
            list.add("433");
            list.add("434");
            list.add("464");
            list.add("465");
            list.add("466");
            list.add("467");
            list.add("468");
            list.add("469");
            list.add("470");
            list.add("471");
            list.add("472");
            list.add("473");
            list.add("474");
            list.add("475");
            list.add("476");
            list.add("477");
            list.add("478");

            frequencyDialog = DialogUtils.showListDialogAuto(context, list, (i, s) -> onFrequencySelected(i, s));


        } else {
            frequencyDialog.show();
        }
    }

    /**
     * The list position is the style index that onStyleSelected writes to byte 62, and the switch
     * in handleResponse relies on the same order.
     */
    private void showStyleDialog() {
        if (styleDialog == null) {

            List<String> list = new ArrayList<String>();
            list.add("注塑机信号/弘讯控制器");
            list.add("开关式信号");
            list.add("星联控制器");
            list.add("自动模式输出信号");
            list.add("网口UDP通讯");
            list.add("机加工");

            styleDialog = DialogUtils.showListDialogAuto(context, list, (i, s) -> onStyleSelected(i, s));


        } else {
            styleDialog.show();
        }
    }

    /**
     * 开始扫描所有设备,默认时间
     */
    private void startScan() {
        //1、连接设备需要定位权限
        if (!isLocationEnabled()) {
            // Location services off: the settings screen opens with request code 4, and
            // onActivityResult starts the scan if location is on when the user returns.
            ToastUtils.showNormalToast(getString(R.string.open_gps_hint));
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActWithIntentForResult(intent, 4);
        } else {//2、搜索蓝牙需要开启蓝牙
            if (!BleManager.getInstance().isBluetoothEnabled()) {
                BleManager.getInstance().enableBluetooth();
            } else {
                //开始扫描
                ScanSettings settings = new ScanSettings.Builder()
                        .setScanDuration(2000, 8)
                        .build();
                // Scan start disables the search button and shows loading; finish hides loading
                // and re-enables it. A failure only re-enables it.
                BleManager.getInstance().startScan(settings, new BleScanCallback() {
                    @Override
                    public void onScanStarted() {
                        reSearchText.setEnabled(false);

                        showLoadingDialog(null, getString(R.string.searching_text), false);

                    }


                    @Override
                    public void onScanResult(ScanResult result) {
                        String name = result.getName();

                        // Names reported as the literal "NULL" are skipped. A match must equal
                        // stationCode exactly; it stores the device, requests the connection and
                        // then stops the scan.
                        if (!name.equals("NULL")) { // 有名字的
                            LogUtils.logWarn("TTT", "name=" + name);
                            if (stationCode != null && stationCode.equals(name)) {
                                device = result.device;
                                connectIfNotConnected();
                                BleManager.getInstance().stopScan();
                            }


                        }


                    }

                    @Override
                    public void onScanFailed() {
                        reSearchText.setEnabled(true);

                    }

                    @Override
                    public void onScanFinished() {

                        hideLoadingDialog();
                        reSearchText.setEnabled(true);

                        ToastUtils.showNormalToast(getString(R.string.search_finish_text));
                    }
                });
            }
        }
    }

    @Override
    public void initData() {

        // The address fields start locked, matching auto mode, until a report with byte 51 equal
        // to 1 or the hand checkbox unlocks them.
        ip1Edit.setEnabled(false);
        ip2Edit.setEnabled(false);
        ip3Edit.setEnabled(false);
        ip4Edit.setEnabled(false);

        gateway1Edit.setEnabled(false);
        gateway2Edit.setEnabled(false);
        gateway3Edit.setEnabled(false);
        gateway4Edit.setEnabled(false);

        mask1Edit.setEnabled(false);
        mask2Edit.setEnabled(false);
        mask3Edit.setEnabled(false);
        mask4Edit.setEnabled(false);
        BleManager.getInstance().addBooleanCallback(connectionStateListener);
        BleManager.getInstance().addBleEventListener(bleEventListener);
        // An empty or missing code toasts and closes the activity. Scanning would have nothing to
        // match against.
        stationCode = getIntent().getStringExtra("station_code");

        if (TextUtils.isEmpty(stationCode)) {
            ToastUtils.showNormalToast(getString(R.string.mistake_code));
            closeAct();
        }
        // A granted permission leads to startScan, which begins the search, connect and read
        // sequence.
        checkBlePermission();

    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        macAddressText.setOnClickListener(this::onCopyMacClick);
        autoCheckLayout.setOnClickListener(this::onAutoModeClick);
        handCheckLayout.setOnClickListener(this::onHandModeClick);
        styleLayout.setOnClickListener(this::onStyleClick);
        frequencyLayout.setOnClickListener(this::onFrequencyClick);
        // Each of the twelve address fields gets the same watcher. A number above 255 loses its
        // last character, e.g. typing "256" leaves "25". setText runs the watcher again, which
        // then sees 25 and stops, and the cursor is put back at the end because setText resets it.
        ip1Edit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String m = s.toString().trim();
                if (m.length() > 0 && Integer.parseInt(m) > 255) {

                    ip1Edit.setText(m.substring(0, m.length() - 1));
                    Editable ea = ip1Edit.getText();
                    if (ea != null) {
                        Selection.setSelection(ea, ea.length());
                    }
                }
            }
        });
        ip2Edit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String m = s.toString().trim();
                if (m.length() > 0 && Integer.parseInt(m) > 255) {

                    ip2Edit.setText(m.substring(0, m.length() - 1));
                    Editable ea = ip2Edit.getText();
                    if (ea != null) {
                        Selection.setSelection(ea, ea.length());
                    }
                }
            }
        });
        ip3Edit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String m = s.toString().trim();
                if (m.length() > 0 && Integer.parseInt(m) > 255) {

                    ip3Edit.setText(m.substring(0, m.length() - 1));
                    Editable ea = ip3Edit.getText();
                    if (ea != null) {
                        Selection.setSelection(ea, ea.length());
                    }
                }
            }
        });
        ip4Edit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String m = s.toString().trim();
                if (m.length() > 0 && Integer.parseInt(m) > 255) {

                    ip4Edit.setText(m.substring(0, m.length() - 1));
                    Editable ea = ip4Edit.getText();
                    if (ea != null) {
                        Selection.setSelection(ea, ea.length());
                    }
                }
            }
        });
        mask1Edit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String m = s.toString().trim();
                if (m.length() > 0 && Integer.parseInt(m) > 255) {

                    mask1Edit.setText(m.substring(0, m.length() - 1));
                    Editable ea = mask1Edit.getText();
                    if (ea != null) {
                        Selection.setSelection(ea, ea.length());
                    }
                }
            }
        });
        mask2Edit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String m = s.toString().trim();
                if (m.length() > 0 && Integer.parseInt(m) > 255) {

                    mask2Edit.setText(m.substring(0, m.length() - 1));
                    Editable ea = mask2Edit.getText();
                    if (ea != null) {
                        Selection.setSelection(ea, ea.length());
                    }
                }
            }
        });
        mask3Edit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String m = s.toString().trim();
                if (m.length() > 0 && Integer.parseInt(m) > 255) {

                    mask3Edit.setText(m.substring(0, m.length() - 1));
                    Editable ea = mask3Edit.getText();
                    if (ea != null) {
                        Selection.setSelection(ea, ea.length());
                    }
                }
            }
        });
        mask4Edit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String m = s.toString().trim();
                if (m.length() > 0 && Integer.parseInt(m) > 255) {

                    mask4Edit.setText(m.substring(0, m.length() - 1));
                    Editable ea = mask4Edit.getText();
                    if (ea != null) {
                        Selection.setSelection(ea, ea.length());
                    }
                }
            }
        });

        gateway1Edit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String m = s.toString().trim();
                if (m.length() > 0 && Integer.parseInt(m) > 255) {

                    gateway1Edit.setText(m.substring(0, m.length() - 1));
                    Editable ea = gateway1Edit.getText();
                    if (ea != null) {
                        Selection.setSelection(ea, ea.length());
                    }
                }
            }
        });
        gateway2Edit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String m = s.toString().trim();
                if (m.length() > 0 && Integer.parseInt(m) > 255) {

                    gateway2Edit.setText(m.substring(0, m.length() - 1));
                    Editable ea = gateway2Edit.getText();
                    if (ea != null) {
                        Selection.setSelection(ea, ea.length());
                    }
                }
            }
        });
        gateway3Edit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String m = s.toString().trim();
                if (m.length() > 0 && Integer.parseInt(m) > 255) {

                    gateway3Edit.setText(m.substring(0, m.length() - 1));
                    Editable ea = gateway3Edit.getText();
                    if (ea != null) {
                        Selection.setSelection(ea, ea.length());
                    }
                }
            }
        });
        gateway4Edit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String m = s.toString().trim();
                if (m.length() > 0 && Integer.parseInt(m) > 255) {

                    gateway4Edit.setText(m.substring(0, m.length() - 1));
                    Editable ea = gateway4Edit.getText();
                    if (ea != null) {
                        Selection.setSelection(ea, ea.length());
                    }
                }
            }
        });

        // The search button reruns the permission check, the connect button forces a new
        // connection, and read and write send frames to the device.
        reSearchText.setOnClickListener(this::onSearchClick);
        reConnectText.setOnClickListener(this::onConnectClick);
        reReadText.setOnClickListener(this::onReadClick);
        reWriteText.setOnClickListener(this::onWriteClick);
    }


    private LinearLayout rootView;
    private TitleBar titleBar;
    private LinearLayout autoCheckLayout;
    private CheckBox autoCheckBox;
    private LinearLayout handCheckLayout;
    private CheckBox handCheckBox;
    private TextView deviceIdText;
    private EditText ip1Edit;
    private EditText ip2Edit;
    private EditText ip3Edit;
    private EditText ip4Edit;
    private EditText mask1Edit;
    private EditText mask2Edit;
    private EditText mask3Edit;
    private EditText mask4Edit;
    private EditText gateway1Edit;
    private EditText gateway2Edit;
    private EditText gateway3Edit;
    private EditText gateway4Edit;
    private LinearLayout styleLayout;
    private TextView styleNameText;
    private LinearLayout frequencyLayout;
    private TextView frequencyNameText;
    private TextView macAddressText;
    private TextView reSearchText;
    private TextView reConnectText;
    private TextView reReadText;
    private TextView reWriteText;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Every view field is null until this runs, and the callbacks and handlers above use them
        // without checks.
        rootView = findViewById(R.id.act_lora_root_view);
        titleBar = findViewById(R.id.title_bar);
        autoCheckLayout = findViewById(R.id.ll_check_auto);
        autoCheckBox = findViewById(R.id.cb_auto);
        handCheckLayout = findViewById(R.id.ll_check_hand);
        handCheckBox = findViewById(R.id.cb_hand);
        deviceIdText = findViewById(R.id.et_id);
        ip1Edit = findViewById(R.id.et_ip_1);
        ip2Edit = findViewById(R.id.et_ip_2);
        ip3Edit = findViewById(R.id.et_ip_3);
        ip4Edit = findViewById(R.id.et_ip_4);
        mask1Edit = findViewById(R.id.et_mask_1);
        mask2Edit = findViewById(R.id.et_mask_2);
        mask3Edit = findViewById(R.id.et_mask_3);
        mask4Edit = findViewById(R.id.et_mask_4);
        gateway1Edit = findViewById(R.id.et_gateway_1);
        gateway2Edit = findViewById(R.id.et_gateway_2);
        gateway3Edit = findViewById(R.id.et_gateway_3);
        gateway4Edit = findViewById(R.id.et_gateway_4);
        styleLayout = findViewById(R.id.ll_get_style);
        styleNameText = findViewById(R.id.tv_get_style_name);
        frequencyLayout = findViewById(R.id.ll_frequency);
        frequencyNameText = findViewById(R.id.tv_frequency_name);
        macAddressText = findViewById(R.id.tv_mac_address);
        reSearchText = findViewById(R.id.tv_re_search);
        reConnectText = findViewById(R.id.tv_re_connect);
        reReadText = findViewById(R.id.tv_re_read);
        reWriteText = findViewById(R.id.tv_re_write);


    }

    /**
     * Only the label changes. The value reaches paramBuffer when fillParamsFromInputs parses this
     * text at the next write.
     */
    private void onFrequencySelected(int i, String s) {
        frequencyNameText.setText(s);
    }

    /**
     * The index goes into paramBuffer at once. A read before the next write overwrites byte 62
     * with the device's value, replacing a choice that has not been sent.
     */
    private void onStyleSelected(int i, String s) {
        switch (i) {
            case 0:
                paramBuffer[62] = 0x00;
                break;
            case 1:
                paramBuffer[62] = 0x01;
                break;
            case 2:
                paramBuffer[62] = 0x02;
                break;
            case 3:
                paramBuffer[62] = 0x03;
                break;
            case 4:
                paramBuffer[62] = 0x04;
                break;
            case 5:
                paramBuffer[62] = 0x05;
                break;
        }
        styleNameText.setText(s);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 3 with RESULT_OK replaces the station code and starts the permission check and
        // scan again.
        if (resultCode == RESULT_OK && requestCode == 3) {

            stationCode = data.getStringExtra("HAND_RESULT");
            checkBlePermission();

        }
        // Request 4 comes from the location settings screen opened by startScan. It is judged by
        // the current location state, not by resultCode.
        if (requestCode == 4 && isLocationEnabled()) {
            startScan();
        }
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed before the disconnect. The connect callback is removed only when a
        // device was ever matched, because it was registered under that device's address.
        hideLoadingDialog();
        BleManager.getInstance().removeBooleanCallback(connectionStateListener);
        BleManager.getInstance().removeBleEventListener(bleEventListener);
        BleManager.getInstance().stopScan();
        if (device != null) {

            BleManager.getInstance().disconnect(device.getAddress());
            BleManager.getInstance().removeConnectCallback(device.getAddress(), connectionCallback);
        }
        disposeWriteTimer();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Either the GPS or the network provider counts as enabled. A missing location service gives
     * false, so startScan sends the user to settings.
     */
    public boolean isLocationEnabled() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        boolean isGps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetwork = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return isGps || isNetwork;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_lora_ble;
    }

}
