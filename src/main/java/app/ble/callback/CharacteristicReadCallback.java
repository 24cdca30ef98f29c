/*
 * Declares the listener for a characteristic read result with its status and value bytes.
 */
package app.ble.callback;

import android.bluetooth.BluetoothGattCharacteristic;

public interface CharacteristicReadCallback extends BaseGattCallback {
    void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status, byte[] value);
}
