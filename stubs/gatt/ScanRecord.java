// Stand-in for the BLE library's GATT profile of a connected device: the services found on it, as
// handed to the connect callback.
package gatt;

import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;

public class ScanRecord {
    private final List<GattService> services = new ArrayList<>();

    public ScanRecord(List<BluetoothGattService> gattServices) {
        for (BluetoothGattService service : gattServices) {
            services.add(new GattService(service));
        }
    }

    public List<GattService> getServices() {
        return services;
    }

    @Override
    public String toString() {
        return "ScanRecord{services=" + services.size() + "}";
    }
}
