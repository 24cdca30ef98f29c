// Stand-in for the BLE library's event listener: told of each device's bond-state change (the
// device address and the new BluetoothDevice.BOND_* state).
package event;

public interface BleEventListener {

    void onBleEvent(String msg, int state);
}
