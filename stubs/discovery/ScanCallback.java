// Stand-in for the BLE library's scan callback (channel form): each device found, and the end of
// the scan: completed, timed out or stopped.
package discovery;

import app.scan.ScanResult;

public interface ScanCallback {

    void onScanComplete();

    void onScanTimeout();

    void onScanStopped();

    void onScanResult(ScanResult scanResult);
}
