package com.belnoria.xiaozhuge.data.api.model;

import java.io.Serializable;

public class WorkArtCloudResult implements Serializable {
    private boolean chosen;
    private String createPerson;
    private String createTime;
    private String fileId;
    private String fileName;
    private String fileType;
    private boolean img;
    private String macType;

    public boolean isChosen() {
        return chosen;
    }

    public String getCreatePerson() {
        return createPerson;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public boolean isImg() {
        return img;
    }

    public String getMacType() {
        return macType;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
