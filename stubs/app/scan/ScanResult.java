// Stand-in for the BLE library's scan result: a device found by a scan, its signal strength and the
// advertisement bytes (null when the scan gives none). Two results are equal when they name the
// same device.
package app.scan;

import android.bluetooth.BluetoothDevice;

public class ScanResult {
    public final BluetoothDevice device;
    public final int rssi;
    public final byte[] scanRecord;

    public ScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    /**
     * The device's name, or "NULL" for a device that gives none.
     */
    public String getName() {
        String name = device.getName();
        return name == null ? "NULL" : name;
    }

    public String getMacAddress() {
        return device.getAddress();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ScanResult && device.equals(((ScanResult) o).device);
    }

    @Override
    public int hashCode() {
        return device.hashCode();
    }
}
