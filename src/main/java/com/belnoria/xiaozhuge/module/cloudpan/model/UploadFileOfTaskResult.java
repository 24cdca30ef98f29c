/*
 * Holds one uploaded file record of a work task: backup id, date and person, file name, machine
 * type, product name and two flags, each with a plain getter and setter.
 */
package com.belnoria.xiaozhuge.module.cloudpan.model;

/**
 * 上传文件(作业任务)
 */
public class UploadFileOfTaskResult {
    /**
     * 是否是三耐米
     */
    private boolean isSigmatek;
    private String backupId;
    /**
     * The backup date is kept as the raw string; nothing here parses it.
     */
    private String backupDate;
    private String backupPerson;
    private String fileName;
    /**
     * 是否是图片(宏小机)
     */
    private boolean isImg;
    /**
     * macType is stored as given; nothing here checks it against the two flags.
     */
    private String macType;
    private String productName;

    public String getBackupDate() {
        return backupDate;
    }

    public String getBackupId() {
        return backupId;
    }

    public String getBackupPerson() {
        return backupPerson;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMacType() {
        return macType;
    }

    public String getProductName() {
        return productName;
    }

    public boolean isImg() {
        return isImg;
    }

    public boolean isSigmatek() {
        return isSigmatek;
    }

    public void setBackupDate(String backupDate) {
        this.backupDate = backupDate;
    }

    public void setBackupId(String backupId) {
        this.backupId = backupId;
    }

    public void setBackupPerson(String backupPerson) {
        this.backupPerson = backupPerson;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * The accessors drop the is prefix: setImg writes the isImg field, and isImg() reads it.
     */
    public void setImg(boolean img) {
        isImg = img;
    }

    public void setMacType(String macType) {
        this.macType = macType;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * setSigmatek writes the isSigmatek field that isSigmatek() reads.
     */
    public void setSigmatek(boolean sigmatek) {
        isSigmatek = sigmatek;
    }
}
