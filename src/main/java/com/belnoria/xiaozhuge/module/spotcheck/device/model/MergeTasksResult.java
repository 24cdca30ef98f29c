/*
 * Wraps one point check ID string behind a getter and setter; the value is neither validated nor
 * defaulted.
 */
package com.belnoria.xiaozhuge.module.spotcheck.device.model;

public class MergeTasksResult {
    private String pointCheckId;

    public String getPointCheckId() {
        return pointCheckId;
    }

    public void setPointCheckId(String pointCheckId) {
        this.pointCheckId = pointCheckId;
    }
}
