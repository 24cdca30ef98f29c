/*
 * Exposes a barcode scanner to Flutter over a method channel. The channel only handles
 * "startScan": it reads the call's arguments, turns absent flags into false, and builds a
 * ScanOptions. It then maps the caller's scan-type groups onto HMS scan formats and launches the
 * scanner. Every outcome is answered as a map with code, msg and data. setContext supplies the
 * Context that each launch uses.
 */
package app.scan;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.hms.ml.scan.HmsScanBase;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import scanner.ScanLauncher;
import scanner.ScanOptions;
import scanner.ScanResult;

public class ScanPlugin extends MethodChannel {
    /**
     * Not set by the constructor; startScan passes whatever setContext last stored.
     */
    private Context context;

    public ScanPlugin(@NonNull BinaryMessenger messenger) {
        super(messenger, "flutter.belnoria.com/scan");
        // The handler is registered during construction, so the channel answers calls as soon as
        // it exists.
        setupChannel();
    }

    private void setupChannel() {
        setMethodCallHandler((call, result) -> handleMethodCall(call, result));
    }

    private void handleMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "startScan":
                String title = call.argument("title");
                String hint = call.argument("hint");
                Boolean useAlbum = call.argument("useAlbum");
                Boolean imgScanFailedBack = call.argument("imgScanFailedBack");
                String imgScanFailedHint = call.argument("imgScanFailedHint");
                List<Integer> scanTypes = call.argument("scanTypes");
                Boolean turnOnLight = call.argument("turnOnLight");
                Boolean showLightButton = call.argument("showLightButton");
                // A Boolean argument that is missing or null becomes false through the != null
                // check; the strings and the type list pass through unchanged and may be null.
                startScan(title, hint, useAlbum != null && useAlbum, imgScanFailedBack != null && imgScanFailedBack,
                        imgScanFailedHint, scanTypes, turnOnLight != null && turnOnLight, showLightButton != null && showLightButton, result);
                break;
            default:
                // Any method name other than "startScan" is answered as not implemented.
                result.notImplemented();
                break;
        }
    }

    /**
     * Always replies through success, never error. Cancellation is checked first, so a cancelled
     * scan yields code 2 without looking at its value. A missing scan or value yields code 0, and
     * otherwise the code is 1 with the decoded string as data.
     */
    private static void sendScanResult(MethodChannel.Result result, ScanResult scanResult) {
        if (scanResult.isCancelled()) {
            Map<String, Object> map = new HashMap<>();
            map.put("code", 2);
            map.put("msg", "用户已取消");
            map.put("data", null);
            result.success(map);
        } else if (scanResult.getScan() == null || scanResult.getValue() == null) {
            Map<String, Object> map = new HashMap<>();
            map.put("code", 0);
            map.put("msg", "未识别到内容");
            map.put("data", null);
            result.success(map);
        } else {
            String data = scanResult.getValue();
            Map<String, Object> map = new HashMap<>();
            map.put("code", 1);
            map.put("msg", "扫码成功");
            map.put("data", data);
            result.success(map);
        }
    }

    private void startScan(String title, String hint, boolean useAlbum, boolean imgScanFailedBack,
                           String imgScanFailedHint, List<Integer> scanTypes, boolean turnOnLight, boolean showLightButton, MethodChannel.Result result) {
        ScanOptions options = ScanOptions.create()
                .setTitle(title)
                .setHint(hint)
                .setUseAlbum(useAlbum)
                .setImgScanFailedBack(imgScanFailedBack)
                .setImgScanFailedHint(imgScanFailedHint)
                .setTurnOnLight(turnOnLight)
                .setShowLightButton(showLightButton);
        // A null or empty list leaves the option's scan types as ScanOptions.create set them.
        if (scanTypes != null && !scanTypes.isEmpty()) {
            // The first selected scan type is passed on its own, all further ones as extra types
            Integer first = null;
            List<Integer> others = new ArrayList<>();
            for (Integer scanType : scanTypes) {
                // Group 0 is the 2D formats. For [0], first is QRCODE and others holds DATAMATRIX,
                // AZTEC and PDF417. For [1, 0], QRCODE goes into others instead, giving 12 extra
                // types. Repeating a group adds its formats again.
                if (scanType == 0) {
                    if (first == null) {
                        first = HmsScanBase.QRCODE_SCAN_TYPE;
                    } else {
                        others.add(HmsScanBase.QRCODE_SCAN_TYPE);
                    }
                    others.add(HmsScanBase.DATAMATRIX_SCAN_TYPE);
                    others.add(HmsScanBase.AZTEC_SCAN_TYPE);
                    others.add(HmsScanBase.PDF417_SCAN_TYPE);
                } else if (scanType == 1) {
                    // Group 1 is the 1D formats: CODE39 becomes first or an extra, and the other
                    // eight are always extras.
                    if (first == null) {
                        first = HmsScanBase.CODE39_SCAN_TYPE;
                    } else {
                        others.add(HmsScanBase.CODE39_SCAN_TYPE);
                    }
                    others.add(HmsScanBase.CODE93_SCAN_TYPE);
                    others.add(HmsScanBase.CODE128_SCAN_TYPE);
                    others.add(HmsScanBase.EAN13_SCAN_TYPE);
                    others.add(HmsScanBase.EAN8_SCAN_TYPE);
                    others.add(HmsScanBase.ITF14_SCAN_TYPE);
                    others.add(HmsScanBase.UPCCODE_A_SCAN_TYPE);
                    others.add(HmsScanBase.UPCCODE_E_SCAN_TYPE);
                    others.add(HmsScanBase.CODABAR_SCAN_TYPE);
                }
            }
            // For a list of only unknown values, such as [5], first stays null and setScanTypes is
            // skipped.
            if (first != null) {
                int[] types = new int[others.size()];
                for (int i = 0; i < others.size(); i++) {
                    types[i] = others.get(i);
                }
                options.setScanTypes(first, types);
            }
        }
        // The callback forwards the scanner's outcome to the pending Flutter result.
        ScanLauncher.startScan(context, options, res -> sendScanResult(result, res));
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
