/*
 * Declares the listener for a descriptor read with its status and value bytes.
 */
package app.ble.callback;

import android.bluetooth.BluetoothGattDescriptor;

public interface DescriptorReadCallback extends BaseGattCallback {
    void onDescriptorRead(BluetoothGattDescriptor descriptor, int status, byte[] value);
}
