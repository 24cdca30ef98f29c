/*
 * Starts ScanKit scanning screens and post-processes each result before it reaches the caller's
 * ScanCallback. Each entry point picks its options and one of three checkers: machine, mold or
 * general. A cancelled scan passes straight through, and a code that QrCodeParser already
 * recognises passes unchanged. Any other content is sent to the findByQR endpoint, and a reply
 * naming a machine (result type 1) or mold (result type 2) is rewritten into a synthetic
 * "gofactory:" JSON code stored back in the ScanResult, so callers can read every outcome with
 * QrCodeParser alone.
 */
package com.belnoria.xiaozhuge.common.utils.scan;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.FindByQREntity;
import com.belnoria.xiaozhuge.data.api.entity.ScanDeviceEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;

import scanner.ScanCallback;
import scanner.ScanKit;
import scanner.ScanOptions;
import scanner.ScanResult;

public class ScanNavigator {
    /**
     * Carries the asynchronous server lookup back to a handler, and the entity it receives may be
     * null.
     */
    private interface QrResultCallback {
        void onResult(@Nullable FindByQREntity result);
    }

    public static void scanMachineOrDevice(@NonNull Context context, @NonNull ScanCallback callback) {
        scanDeviceCode(context, callback);
    }

    public static void scanDeviceOrMachine(@NonNull Context context, @NonNull ScanCallback callback) {
        scanDeviceCode(context, callback);
    }

    /**
     * Restricts scanning to QR codes and routes the result through the general checker. The album
     * option is left at its ScanOptions setting.
     */
    public static void scanQrCode(@NonNull Context context, ScanCallback callback) {
        ScanOptions options = ScanOptions.create()
                .title(ResourceUtils.getString(R.string.qrcode_sacn))
                .hint(ResourceUtils.getString(R.string.qrcode_scan_hint))
                .scanType(HmsScanBase.QRCODE_SCAN_TYPE);
        scanWithOptions(context, options, callback);
    }

    public static void scanMoldLabel(@NonNull Context context, ScanCallback callback) {
        scanMoldLabelCode(context, callback);
    }

    public static void scanMoldTag(@NonNull Context context, ScanCallback callback) {
        scanMoldLabelCode(context, callback);
    }

    /**
     * Hides the album and routes the result through the machine checker, which only accepts a
     * result-type 1 server answer.
     */
    public static void scanDeviceCode(@NonNull Context context, ScanCallback callback) {
        ScanOptions options = ScanOptions.create()
                .title(ResourceUtils.getString(R.string.scan_code_text))
                .hint(ResourceUtils.getString(R.string.qrcode_scan_hint))
                .showAlbum(false)
                .scanType(HmsScanBase.QRCODE_SCAN_TYPE);

        ScanKit.startScan(context, options, result -> checkMachineResult(callback, context, result));
    }

    public static void scanMoldLabelCode(@NonNull Context context, ScanCallback callback) {
        ScanOptions options = ScanOptions.create()
                .title(ResourceUtils.getString(R.string.scan_mold_label))
                .hint(ResourceUtils.getString(R.string.qrcode_scan_hint))
                .showAlbum(false)
                .scanType(HmsScanBase.QRCODE_SCAN_TYPE);

        ScanKit.startScan(context, options, result -> checkMoldResult(callback, context, result));
    }

    /**
     * Starts from ScanOptions.create() with nothing customised, but still uses the general
     * checker.
     */
    public static void scanAny(@NonNull Context context, ScanCallback callback) {
        scanWithOptions(context, ScanOptions.create(), callback);
    }

    /**
     * 是模具
     */
    private static void checkMoldResult(ScanCallback callback, Context context, ScanResult result) {
        if (result.isCanceled()) {
            callback.onResult(result);
            return;
        }

        // A local mold code goes straight back with no network call. Anything else, including
        // machine codes, is looked up on the server.
        String moldId = QrCodeParser.parseMoldId(result.getContent());
        if (TextUtils.isEmpty(moldId)) {
            requestQrInfo(context, result.getContent(),
                    entity -> handleMoldResult(result, callback, entity));
        } else {
            callback.onResult(result);
        }
    }

    private static void handleMoldResult(ScanResult result,
                                         ScanCallback callback,
                                         FindByQREntity entity) {
        // Result type 2 means mold. On any other answer the scan payload is cleared, so the caller
        // never gets the unrecognised code back as if it were a mold.
        if (entity == null || TextUtils.isEmpty(entity.getResultId())
                || entity.getResultType() != 2) {
            result.setHmsScan(null);
            callback.onResult(result);
            return;
        }

        // Builds the envelope that parseMoldId reads. A resultId of "m9" gives
        // gofactory:{"type":"mold","moldId":"m9"}.
        String content = "gofactory:"
                + "{\"type\":\"mold\",\"moldId\":\"" + entity.getResultId() + "\"}";

        // Only the content argument carries data; the other constructor arguments are zeros and
        // nulls.
        result.setHmsScan(new HmsScan(content, 0, null, 0, null, null, null));
        callback.onResult(result);
    }

    public static void scanWithOptions(@NonNull Context context, @NonNull ScanOptions options,
                                       ScanCallback callback) {
        ScanKit.startScan(context, options, result -> checkQrResult(callback, context, result));
    }

    private static void checkMachineResult(ScanCallback callback, Context context, ScanResult result) {
        if (result.isCanceled()) {
            callback.onResult(result);
            return;
        }

        String content = result.getContent();
        // A code counts as a local machine code only if it parses and has a non-empty machineId. A
        // parse failure or an empty id triggers the server lookup.
        ScanDeviceEntity deviceEntity = QrCodeParser.parseMachineEntity(content);
        String machineId = deviceEntity == null ? null : deviceEntity.getMachineId();
        if (TextUtils.isEmpty(machineId)) {
            requestQrInfo(context, content,
                    entity -> handleMachineResult(result, callback, entity));
        } else {
            callback.onResult(result);
        }
    }

    private static void handleMachineResult(ScanResult result, ScanCallback callback, FindByQREntity entity) {
        // Result type 1 means machine. Any other answer clears the scan payload, as in
        // handleMoldResult.
        if (entity == null || TextUtils.isEmpty(entity.getResultId())
                || entity.getResultType() != 1) {
            result.setHmsScan(null);
            callback.onResult(result);
            return;
        }

        // Produces the three fields that parseMachineEntity requires. Java string concatenation
        // turns a null macType or systemType into the text "null", which still parses.
        String content = "gofactory:"
                + "{\"type\":\"machine\",\"machineId\":\"" + entity.getResultId() + "\""
                + ",\"macType\":\"" + entity.getMacType() + "\""
                + ",\"systemType\":\"" + entity.getSystemType() + "\"}";

        result.setHmsScan(new HmsScan(content, 0, null, 0, null, null, null));
        callback.onResult(result);
    }

    private static void checkQrResult(ScanCallback callback, Context context, ScanResult result) {
        if (result.isCanceled()) {
            callback.onResult(result);
            return;
        }

        // 比较特殊的码就不用再走接口去找，可以直接使用
        String content = result.getContent();
        // Known codes skip the network entirely, including codes this lookup would never map, such
        // as material or transfer-order codes.
        if (QrCodeParser.isKnownQr(content)) {
            callback.onResult(result);
            return;
        }

        requestQrInfo(context, content, entity -> handleQrResult(result, callback, entity));
    }

    private static void handleQrResult(ScanResult result, ScanCallback callback, FindByQREntity entity) {
        // Unlike the machine and mold handlers, a failed or unmatched lookup leaves the original
        // scan untouched, so the caller still receives the raw content.
        if (entity == null || TextUtils.isEmpty(entity.getResultId())
                || (entity.getResultType() != 1
                && entity.getResultType() != 2)) {
            callback.onResult(result);
            return;
        }

        String content;
        // Type 2 becomes a mold envelope. The guard above leaves only type 1 for the else branch,
        // which builds the machine envelope.
        if (entity.getResultType() == 2) {

            content = "gofactory:"
                    + "{\"type\":\"mold\",\"moldId\":\"" + entity.getResultId() + "\"}";
        } else {
            content = "gofactory:"
                    + "{\"type\":\"machine\",\"machineId\":\"" + entity.getResultId() + "\""
                    + ",\"macType\":\"" + entity.getMacType() + "\""
                    + ",\"systemType\":\"" + entity.getSystemType() + "\"}";
        }

        result.setHmsScan(new HmsScan(content, 0, null, 0, null, null, null));
        callback.onResult(result);
    }

    /**
     * 根据二维码向服务器查询对应信息
     *
     * @param context  Context
     * @param qrCode   二维码值
     * @param callback 回调
     */
    private static void requestQrInfo(Context context, String qrCode,
                                      @NonNull QrResultCallback callback) {
        // Sends the user's key and the raw code to findByQR while showing a waiting view. The
        // handler runs inside dispose after the base observer's own dispose, and it is handed
        // whatever entity arrived, possibly null.
        Requester
                .request(Api.getApi1().findByQR(UserUtils.getKey(), qrCode))
                .subscribe(new ResponseObserver<FindByQREntity>(context) {

                    @Override
                    public void dispose(int retCode,
                                        @Nullable FindByQREntity entity) {
                        super.dispose(retCode, entity);
                        callback.onResult(entity);
                    }
                }.setLoadingView(context.getString(R.string.please_wait)));
    }
}
