/*
 * Read-only device id, name and devicePic, all plain strings.
 */
package com.belnoria.xiaozhuge.data.api.model;

import java.io.Serializable;

public class DeviceSimpleInfoResult implements Serializable {
    private String deviceId;
    private String deviceName;
    private String devicePic;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDevicePic() {
        return devicePic;
    }
}
