/*
 * Describes one backup record: id, date, person, file name and type as strings, plus two boolean
 * flags.
 */
package com.belnoria.xiaozhuge.data.api.model;

public class GetPersonProcessFileResult {
    /**
     * backupDate is a plain string, so ordering records by date depends on its text format, which
     * nothing here fixes or checks.
     */
    private String backupDate;
    private String backupId;
    private String backupPerson;
    private String fileName;
    /**
     * Both boolean fields keep an is prefix that their accessors drop, as in isImg and setImg, and
     * both default to false.
     */
    private boolean isImg;
    private String macType;
    private boolean isSigmatek;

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
        isImg = img;
    }

    public void setMacType(String macType) {
        this.macType = macType;
    }

    public void setSigmatek(boolean sigmatek) {
        isSigmatek = sigmatek;
    }
}
