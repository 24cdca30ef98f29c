package app.ble.callback;

/**
 * Common type of the single-event GATT callbacks in this package.
 */
public interface BaseGattCallback {
}
