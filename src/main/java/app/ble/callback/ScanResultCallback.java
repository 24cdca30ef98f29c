/*
 * Declares the listener for a scan result with its callback type.
 */
package app.ble.callback;

import gatt.ScanRecord;

public interface ScanResultCallback extends BaseGattCallback {
    void onScanResult(int callbackType, ScanRecord result);
}
