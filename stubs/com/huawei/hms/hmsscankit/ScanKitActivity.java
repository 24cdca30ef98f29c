// Stand-in for Huawei Scan Kit's camera screen: returns the code the run set (ScanUtil.setNextCode)
// as its result, or cancels when none was set.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.ml.scan.HmsScan;

public class ScanKitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HmsScan code = ScanUtil.takeNextCode();
        if (code == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(ScanUtil.RESULT, code));
        }
        finish();
    }
}
