/*
 * Indexed callback specialised to deliver each ScanRecord with its index.
 */
package ble.gatt;

import gatt.ScanRecord;

public interface GattEventListener extends IndexedCallback<ScanRecord> {

}
