package com.belnoria.huaweiscan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;

/**
 * The camera screen ScanCodeActivity starts with the "scanConfig" options: it runs the scanner and
 * answers with "scanCancel", "scanImg" (read from a picture) and "scanResult" (the code read).
 */
public class HuaWeiScanActivity extends Activity {

    private static final int REQUEST_SCAN = 0x01;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ScanUtil.startScan(this, REQUEST_SCAN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SCAN) {
            return;
        }
        HmsScan scan = resultCode == RESULT_OK && data != null ? data.getParcelableExtra(ScanUtil.RESULT) : null;
        Intent result = new Intent();
        result.putExtra("scanCancel", scan == null);
        result.putExtra("scanImg", false);
        result.putExtra("scanResult", scan);
        setResult(RESULT_OK, result);
        finish();
    }
}
