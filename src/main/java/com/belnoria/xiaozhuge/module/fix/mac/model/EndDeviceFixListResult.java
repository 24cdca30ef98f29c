/*
 * Mutable bean for one list row with fourteen String fields and two boolean flags. Plain accessors
 * copy each value straight in and out. It holds both fixStartTime and fixEndTime as text, so any
 * duration or ordering between them has to be worked out by the caller after parsing. Strings
 * start null and both flags start false.
 */
package com.belnoria.xiaozhuge.module.fix.mac.model;

public class EndDeviceFixListResult {
    private String applyMan;
    /**
     * Accessed as isCnacel() and setCnacel(), so the JavaBeans property name is cnacel. It is a
     * separate flag from couldCancel, and nothing here keeps the two in step.
     */
    private boolean isCnacel;


    private boolean couldCancel;
    private String deviceName;
    private String faultObject;
    private String faultPhenomenon;
    /**
     * Unparsed text. Nothing stops it from holding a time earlier than fixStartTime, or an empty
     * value.
     */
    private String fixEndTime;
    private String fixStartTime;
    private String number;
    private String picUrl;
    private String processAtCreationTime;
    private String questionType;
    private String recordId;
    /**
     * A separate field from applyMan. Setting one never fills the other.
     */
    private String repairMan;
    private String reportRepairTime;
    private String systemType;

    public String getApplyMan() {
        return applyMan;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getFaultObject() {
        return faultObject;
    }

    public String getFaultPhenomenon() {
        return faultPhenomenon;
    }

    public String getFixEndTime() {
        return fixEndTime;
    }

    public String getFixStartTime() {
        return fixStartTime;
    }

    public String getNumber() {
        return number;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getProcessAtCreationTime() {
        return processAtCreationTime;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getRepairMan() {
        return repairMan;
    }

    public String getReportRepairTime() {
        return reportRepairTime;
    }

    public String getSystemType() {
        return systemType;
    }

    public boolean isCnacel() {
        return isCnacel;
    }

    public boolean isCouldCancel() {
        return couldCancel;
    }

    public void setApplyMan(String applyMan) {
        this.applyMan = applyMan;
    }

    /**
     * Assigns without this. because the parameter is named cnacel. Giving it the field's name
     * would shadow the field, and the field would never change.
     */
    public void setCnacel(boolean cnacel) {
        isCnacel = cnacel;
    }

    public void setCouldCancel(boolean couldCancel) {
        this.couldCancel = couldCancel;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setFaultObject(String faultObject) {
        this.faultObject = faultObject;
    }

    public void setFaultPhenomenon(String faultPhenomenon) {
        this.faultPhenomenon = faultPhenomenon;
    }

    public void setFixEndTime(String fixEndTime) {
        this.fixEndTime = fixEndTime;
    }

    public void setFixStartTime(String fixStartTime) {
        this.fixStartTime = fixStartTime;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setProcessAtCreationTime(String processAtCreationTime) {
        this.processAtCreationTime = processAtCreationTime;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setRepairMan(String repairMan) {
        this.repairMan = repairMan;
    }

    public void setReportRepairTime(String reportRepairTime) {
        this.reportRepairTime = reportRepairTime;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }
}
