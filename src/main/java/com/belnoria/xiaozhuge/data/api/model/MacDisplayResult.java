/*
 * Device id and name with a show flag. Only show has a setter, so it alone can change after
 * loading.
 */
package com.belnoria.xiaozhuge.data.api.model;

import java.io.Serializable;

public class MacDisplayResult implements Serializable {
    private String deviceId;
    private String deviceName;
    private boolean show;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
