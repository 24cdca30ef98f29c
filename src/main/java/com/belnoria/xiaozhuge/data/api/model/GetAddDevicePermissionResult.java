/*
 * Holds one permission flag as a primitive boolean that reads false until set, so an unset value
 * looks the same as a denied one.
 */
package com.belnoria.xiaozhuge.data.api.model;

public class GetAddDevicePermissionResult {
    private boolean havePermission;

    public boolean isHavePermission() {
        return havePermission;
    }

    public void setHavePermission(boolean havePermission) {
        this.havePermission = havePermission;
    }
}
