/*
 * Wraps one flowStatus string, which is null until it is set and is returned unchanged.
 */
package com.belnoria.xiaozhuge.data.api.model;

public class ServerBackupBoxDataFlowStatusResult {
    /**
     * 数据流动状态
     */
    private String flowStatus;

    public String getFlowStatus() {
        return flowStatus;
    }

    public void setFlowStatus(String flowStatus) {
        this.flowStatus = flowStatus;
    }
}
