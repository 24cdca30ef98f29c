/*
 * Holds a single creationProcess string with a plain getter and setter, and has no other state or
 * logic.
 */
package com.belnoria.xiaozhuge.module.processflow.model;

public class FixDataCreationProcessResult {

    private String creationProcess;

    public String getCreationProcess() {
        return creationProcess;
    }

    public void setCreationProcess(String creationProcess) {
        this.creationProcess = creationProcess;
    }
}
