/*
 * Holds one mold parameter file record: machine id and name, parameter file id and name, and the
 * upload time and uploader, each a string with a plain getter and setter.
 */
package com.belnoria.xiaozhuge.module.cloudpan.model;

/**
 * 模具参数（模具云盘）entity
 */

public class MoldParamFileEntity {
    /**
     * Machine id and name are stored separately, and nothing here keeps them consistent with each
     * other.
     */
    private String machineId;
    private String machineName;
    private String mdParamId;
    private String mdParamName;
    /**
     * Kept as the raw string given to the setter; nothing here parses or formats the time.
     */
    private String uploadTime;
    private String uploadUserName;

    public String getMachineId() {
        return machineId;
    }

    public String getMachineName() {
        return machineName;
    }

    public String getMdParamId() {
        return mdParamId;
    }

    public String getMdParamName() {
        return mdParamName;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public String getUploadUserName() {
        return uploadUserName;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    public void setMdParamId(String mdParamId) {
        this.mdParamId = mdParamId;
    }

    public void setMdParamName(String mdParamName) {
        this.mdParamName = mdParamName;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setUploadUserName(String uploadUserName) {
        this.uploadUserName = uploadUserName;
    }
}
