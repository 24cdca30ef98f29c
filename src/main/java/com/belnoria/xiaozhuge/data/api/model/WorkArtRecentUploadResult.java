/*
 * Holds the details of one recent backup upload, its date, id, person, file name, macType and two
 * boolean flags, as plain fields with getters and setters. Nothing here parses, validates or
 * converts a value.
 */
package com.belnoria.xiaozhuge.data.api.model;

public class WorkArtRecentUploadResult {
    /**
     * backupDate is a string; no date parsing or format check happens here.
     */
    private String backupDate;
    private String backupId;
    private String backupPerson;
    private String fileName;
    /**
     * isImg and isSigmatek are primitive, so they read false until set; their setters are named
     * setImg and setSigmatek.
     */
    private boolean isImg;
    private boolean isSigmatek;
    private String macType;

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

    public void setImg(boolean img) {
        this.isImg = img;
    }

    public void setMacType(String macType) {
        this.macType = macType;
    }

    public void setSigmatek(boolean sigmatek) {
        this.isSigmatek = sigmatek;
    }
}
