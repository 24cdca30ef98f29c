/*
 * Declares the listener for a characteristic change, delivered with a status and the data bytes.
 */
package app.ble.callback;

import android.bluetooth.BluetoothGattCharacteristic;

public interface CharacteristicChangedCallback extends BaseGattCallback {
    void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, int status, byte[] data);
}
