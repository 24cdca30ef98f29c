/*
 * Carries one flag for whether parameters exist; it is read through isHaveParams and set through
 * setHaveParams.
 */
package com.belnoria.xiaozhuge.data.api.entity;

public class GetAutoAuditStatusEntity {
    private boolean isHaveParams;

    public boolean isHaveParams() {
        return isHaveParams;
    }

    public void setHaveParams(boolean haveParams) {
        isHaveParams = haveParams;
    }
}
