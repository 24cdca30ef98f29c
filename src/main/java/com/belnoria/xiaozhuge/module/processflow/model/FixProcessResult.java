/*
 * Mutable holder for two process strings, with one plain getter and setter per field.
 */
package com.belnoria.xiaozhuge.module.processflow.model;

public class FixProcessResult {

    /**
     * 模具维修,设备维修,电话处理无用户信息时,creationProcess为空,currentProcess有值
     * 有用户信息时,creationProcess有值,currentProcess为空
     */
    private String creationProcess;
    /**
     * Neither setter checks or clears the other field, so both strings can end up set or both
     * null.
     */
    private String currentProcess;

    public String getCreationProcess() {
        return creationProcess;
    }

    public String getCurrentProcess() {
        return currentProcess;
    }

    public void setCreationProcess(String creationProcess) {
        this.creationProcess = creationProcess;
    }

    public void setCurrentProcess(String currentProcess) {
        this.currentProcess = currentProcess;
    }
}
