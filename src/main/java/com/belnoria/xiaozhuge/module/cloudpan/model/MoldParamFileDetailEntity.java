package com.belnoria.xiaozhuge.module.cloudpan.model;

import java.io.Serializable;

public class MoldParamFileDetailEntity implements Serializable {
    private String fileName;
    private String fileSize;
    private String machineId;
    private String machineName;
    private String mdParamId;
    private String mdParamName;
    private String remark;
    private String uploadTime;
    private String uploadUserName;

    public String getFileName() {
        return fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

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

    public String getRemark() {
        return remark;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public String getUploadUserName() {
        return uploadUserName;
    }
}
