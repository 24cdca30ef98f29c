/*
 * Forwards each Android GATT callback to an app-level GattCallback and drops the BluetoothGatt
 * argument. Characteristic read, write and change events, as well as descriptor reads, also pass
 * the value held by the characteristic or descriptor when the callback runs. Descriptor writes,
 * MTU, RSSI, connection-state and service-discovery events pass only their numeric arguments.
 */
package ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import app.ble.callback.GattCallback;

public class GattCallbackAdapter extends BluetoothGattCallback {
    /**
     * Must be non-null, because every override dereferences it without a check.
     */
    private GattCallback callback;

    public GattCallbackAdapter(GattCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        callback.onCharacteristicChanged(characteristic, characteristic.getValue());
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        callback.onCharacteristicRead(characteristic, status, characteristic.getValue());
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // For writes, the value passed on is whatever the characteristic object holds when this
        // callback runs.
        callback.onCharacteristicWrite(characteristic, status, characteristic.getValue());
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        callback.onConnectionStateChange(status, newState);
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        callback.onDescriptorRead(descriptor, status, descriptor.getValue());
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        callback.onDescriptorWrite(descriptor, status);
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        callback.onMtuChanged(mtu, status);
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        callback.onReadRemoteRssi(rssi, status);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        callback.onServicesDiscovered(status);
    }
}
