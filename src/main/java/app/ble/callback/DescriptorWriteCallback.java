/*
 * Declares the listener for a descriptor write completion with its status.
 */
package app.ble.callback;

import android.bluetooth.BluetoothGattDescriptor;

public interface DescriptorWriteCallback extends BaseGattCallback {
    void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status);
}
