/*
 * Relays a scan request to HuaWeiScanActivity and hands the outcome back to a caller's callback.
 * startScan stores the callback in a static map under a random key and passes that key and the
 * scan options as intent extras. onCreate reads both extras and launches the scanner for a result.
 * onActivityResult closes this activity and wraps the reply in a ScanResult for the callback. A
 * map entry is removed when its result is delivered, when this activity is destroyed, or, for
 * FragmentActivity callers, when the caller is destroyed.
 */
package com.belnoria.huaweiscan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.hms.ml.scan.HmsScan;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.zhouzhuo810.magpiex.ui.act.BaseActivity;
import scanner.ScanCallback;
import scanner.ScanOptions;
import scanner.ScanResult;
import scan.ScreenUtils;

public class ScanCodeActivity extends BaseActivity {

    /**
     * Static so the launched activity can find its callback through the key carried in its intent;
     * each startScan call adds one entry.
     */
    private static final Map<String, ScanCallback> pendingCallbacks = new HashMap<>();

    private ScanOptions scanConfig;
    private String callbackKey;


    public static void startScan(@NonNull Context context, @NonNull ScanOptions scanConfig,
                                 ScanCallback callback) {
        String key = UUID.randomUUID().toString();
        pendingCallbacks.put(key, callback);
        // Only FragmentActivity contexts get this destroy observer; for other contexts the entry
        // is cleared only by delivery or by this activity's onDestroy.
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getLifecycle()
                .addObserver((LifecycleEventObserver) (owner, event)
                    -> removeCallbackOnDestroy(key, owner, event));
        }

        Intent intent = new Intent(context, ScanCodeActivity.class);
        intent.putExtra("config", scanConfig);
        intent.putExtra("uuid", key);
        context.startActivity(intent);
    }

    private static void removeCallbackOnDestroy(String key, LifecycleOwner owner, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            pendingCallbacks.remove(key);
        }
    }

    private void deliverResult(boolean cancel, boolean fromImage, HmsScan result) {
        // Removing the entry before invoking means a callback fires at most once; an entry already
        // cleared by a destroyed caller gets no result.
        ScanCallback callback = pendingCallbacks.remove(callbackKey);
        if (callback == null) return;
        ScanResult scanResult = new ScanResult();
        scanResult.setCancel(cancel);
        scanResult.setFromImage(fromImage);
        scanResult.setHmsScan(result);
        callback.onResult(scanResult);
    }

    @Override
    public int getLayoutId() {
        return ScreenUtils.scanCodeLayout;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 未设置扫描选项，关闭
        scanConfig = getIntent().getParcelableExtra("config");
        // Without options the activity closes before it reads the key or launches the scanner.
        if (scanConfig == null) {
            closeAct();
            return;
        }

        callbackKey = getIntent().getStringExtra("uuid");

        launchScanner();
    }


    @Override
    protected void onDestroy() {
        pendingCallbacks.remove(callbackKey);
        super.onDestroy();
    }

    private void launchScanner() {
        Intent intent = new Intent(this, HuaWeiScanActivity.class);
        intent.putExtra("scanConfig", scanConfig);
        // Request code 0x02 is the value onActivityResult checks to recognise the scanner's reply.
        startActWithIntentForResult(intent, 0x02);
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initData() {

    }

    @Override
    public boolean shouldSupportMultiLanguage() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The activity closes on any returned result, whatever the request code.
        closeAct();
        if (requestCode == 0x02) {
            boolean isFromImage = false;
            HmsScan hmsScan = null;
            // Any result code other than RESULT_OK counts as cancelled; a back press gives
            // RESULT_CANCELED, so the callback gets cancel true, fromImage false and a null scan.
            // RESULT_OK with null data gives cancel false with a null scan.
            boolean cancel = resultCode != RESULT_OK;
            if (!cancel && data != null) {
                cancel = data.getBooleanExtra("scanCancel", false);
                isFromImage = data.getBooleanExtra("scanImg", false);
                hmsScan = data.getParcelableExtra("scanResult");
            }

            deliverResult(cancel, isFromImage, hmsScan);
        }
    }
}
