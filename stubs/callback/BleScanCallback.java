// Stand-in for the BLE library's scan callback (screen form): scan started, each device found, scan
// refused, scan over.
package callback;

import app.scan.ScanResult;

public interface BleScanCallback {

    void onScanStarted();

    void onScanResult(ScanResult result);

    void onScanFailed();

    void onScanFinished();
}
