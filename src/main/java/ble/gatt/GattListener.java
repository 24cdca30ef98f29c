package ble.gatt;

/**
 * Result of subscribing to a characteristic: code 0 when the subscription is in place.
 */
public interface GattListener {

    void onSubscribeResult(int code);
}
