// Stand-in for the BLE library's GATT service: a view of Android's BluetoothGattService.
package gatt;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GattService {
    private final BluetoothGattService service;

    public GattService(BluetoothGattService service) {
        this.service = service;
    }

    public UUID getUuid() {
        return service.getUuid();
    }

    public List<GattCharacteristic> getCharacteristics() {
        List<GattCharacteristic> characteristics = new ArrayList<>();
        for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
            characteristics.add(new GattCharacteristic(characteristic));
        }
        return characteristics;
    }
}
