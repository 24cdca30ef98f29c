// Stand-in for the BLE library's base scanner: one scan at a time, ended by its duration
// (finishScan) or by stopScan; each found device goes to the scan's listener. Subclasses start and
// stop the adapter's own search around these calls.
package app.scan;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

import app.scan.config.ScanConfig;

public abstract class BaseScanner {
    protected BluetoothAdapter bluetoothAdapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask = this::finishScan;
    private ScanConfig scanConfig;

    public void startScan(ScanConfig scanConfig) {
        handler.removeCallbacks(finishTask);
        this.scanConfig = scanConfig;
        handler.postDelayed(finishTask, scanConfig.getDuration());
    }

    public void stopScan() {
        ScanConfig config = endScan();
        if (config != null) {
            config.getListener().onScanStopped();
        }
    }

    protected void finishScan() {
        ScanConfig config = endScan();
        if (config != null) {
            config.getListener().onScanFinished();
        }
    }

    protected void onDeviceFound(ScanResult scanResult) {
        if (scanConfig != null) {
            scanConfig.getListener().onDeviceFound(scanResult);
        }
    }

    private ScanConfig endScan() {
        handler.removeCallbacks(finishTask);
        ScanConfig config = scanConfig;
        scanConfig = null;
        return config;
    }
}
