// Stand-in for the BLE library's GATT descriptor: a view of Android's BluetoothGattDescriptor.
package gatt;

import android.bluetooth.BluetoothGattDescriptor;

import java.util.UUID;

public class GattDescriptor {
    private final BluetoothGattDescriptor descriptor;

    public GattDescriptor(BluetoothGattDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public UUID getUuid() {
        return descriptor.getUuid();
    }

    public int getPermissions() {
        return descriptor.getPermissions();
    }

    public byte[] getValue() {
        return descriptor.getValue();
    }
}
