/*
 * Declares the listener for a connection state change with its status.
 */
package app.ble.callback;

public interface ConnectionStateCallback extends BaseGattCallback {
    void onConnectionStateChange(int status, int newState);
}
