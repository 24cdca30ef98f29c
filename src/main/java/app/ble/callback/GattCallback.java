/*
 * Declares one listener for every GATT event in this package: connection state, service discovery,
 * characteristic read, write and change, descriptor read and write, PHY update, MTU change and
 * remote RSSI.
 */
package app.ble.callback;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

public interface GattCallback {
    void onConnectionStateChange(int status, int newState);

    void onServicesDiscovered(int status);

    void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status, byte[] value);

    /**
     * Characteristic writes and changes each come in two forms, with and without a status code.
     */
    void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, byte[] value);

    void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status, byte[] value);

    void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, int status, byte[] data);

    void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, byte[] data);

    void onDescriptorRead(BluetoothGattDescriptor descriptor, int status, byte[] value);

    void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status);

    void onPhyUpdate(int txPhy, int rxPhy);

    void onMtuChanged(int mtu, int status);

    void onReadRemoteRssi(int rssi, int status);
}
