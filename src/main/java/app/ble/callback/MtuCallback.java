/*
 * Declares the listener for an MTU change and its status.
 */
package app.ble.callback;

public interface MtuCallback extends BaseGattCallback {
    void onMtuChanged(int mtu, int status);
}
