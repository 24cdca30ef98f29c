/*
 * Holds one permission flag with the same shape as GetAddDevicePermissionResult; it reads false
 * until set.
 */
package com.belnoria.xiaozhuge.data.api.model;

public class GetOtherDeviceResumePermission {
    private boolean havePermission;

    public boolean isHavePermission() {
        return havePermission;
    }

    public void setHavePermission(boolean havePermission) {
        this.havePermission = havePermission;
    }
}
