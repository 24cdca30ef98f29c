// Stand-in for Huawei Scan Kit's ScanUtil, the camera: startScan opens ScanKitActivity, which
// answers the request at once with the code the run set by setNextCode (an HmsScan under the
// extra RESULT), or is cancelled when none was set. The code is used once.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;

public class ScanUtil {

    public static final String RESULT = "SCAN_RESULT";

    private static HmsScan nextCode;

    /** The code the camera reads next (null: it reads nothing and the scan is cancelled). */
    public static synchronized void setNextCode(String code) {
        nextCode = code == null ? null
                : new HmsScan(code, HmsScanBase.QRCODE_SCAN_TYPE, code, 0, null, null, null);
    }

    static synchronized HmsScan takeNextCode() {
        HmsScan code = nextCode;
        nextCode = null;
        return code;
    }

    public static void startScan(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ScanKitActivity.class), requestCode);
    }
}
