/*
 * Carries one point check ID string behind a plain getter and setter, with no checks on the value.
 */
package com.belnoria.xiaozhuge.module.spotcheck.device.model;

public class AddSpotCheckResult {

    private String pointCheckId;

    public String getPointCheckId() {
        return pointCheckId;
    }

    public void setPointCheckId(String pointCheckId) {
        this.pointCheckId = pointCheckId;
    }
}
