/*
 * Listener receiving changed characteristic values along with service and characteristic UUIDs.
 */
package ble.gatt;

import java.util.UUID;

/**
 * 监听特征值改变
 */
public interface GattNotifyListener extends GattListener {

    void notifyValue(UUID serviceUUid, UUID characUuid, byte[] values);
}
