// Stand-in for the BLE library's GATT characteristic: a view of Android's
// BluetoothGattCharacteristic.
package gatt;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GattCharacteristic {
    private final BluetoothGattCharacteristic characteristic;

    public GattCharacteristic(BluetoothGattCharacteristic characteristic) {
        this.characteristic = characteristic;
    }

    public UUID getUuid() {
        return characteristic.getUuid();
    }

    public int getProperties() {
        return characteristic.getProperties();
    }

    public List<GattDescriptor> getDescriptors() {
        List<GattDescriptor> descriptors = new ArrayList<>();
        for (BluetoothGattDescriptor descriptor : characteristic.getDescriptors()) {
            descriptors.add(new GattDescriptor(descriptor));
        }
        return descriptors;
    }
}
