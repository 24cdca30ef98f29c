/*
 * Device record with an id and a name plus the underMaintain and underRepair flags. The two flags
 * are independent, so both can be true, and each is false if never set.
 */
package com.belnoria.xiaozhuge.data.api.model;

import java.io.Serializable;

public class DeviceListOfMoldResult implements Serializable {
    private String deviceId;
    private String deviceName;
    private boolean underMaintain;
    private boolean underRepair;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public boolean isUnderMaintain() {
        return underMaintain;
    }

    public boolean isUnderRepair() {
        return underRepair;
    }
}
