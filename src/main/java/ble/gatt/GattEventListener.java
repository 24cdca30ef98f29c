package ble.gatt;

import ble.data.ScanRecord;

/**
 * Scan-record form of IndexedCallback that adds no methods of its own.
 */
public interface GattEventListener extends IndexedCallback<ScanRecord> {

}
