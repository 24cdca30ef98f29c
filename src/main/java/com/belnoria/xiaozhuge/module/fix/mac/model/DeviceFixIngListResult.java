/*
 * Mutable bean that carries one list row: fourteen String fields and one boolean flag, each with a
 * plain getter and setter and no logic between them. Strings stay null and the flag stays false
 * until set. Time fields such as fixStartTime and reportRepairTime are stored as unparsed text.
 */
package com.belnoria.xiaozhuge.module.fix.mac.model;

public class DeviceFixIngListResult {
    private String applyMan;

    private String deviceName;
    /**
     * The text level and the separate isEmergencyLevelHighlight flag are set independently.
     * Nothing here derives one from the other, so whoever fills the row has to keep them
     * consistent.
     */
    private String emergencyLevel;
    private String faultObject;
    private String faultPhenomenon;
    private String fixPerson;
    private String fixStartTime;
    private String number;
    private String picUrl;
    /**
     * Stored as text like the other times. Nothing here relates it to reportRepairTime or
     * fixStartTime.
     */
    private String processAtCreationTime;
    private String questionType;
    private String recordId;
    private String reportRepairTime;
    /**
     * The field carries the is prefix, but its accessors are isEmergencyLevelHighlight() and
     * setEmergencyLevelHighlight(). By JavaBeans naming the exposed property is therefore
     * emergencyLevelHighlight. Tools that bind by field name will see a different key from tools
     * that bind by property name.
     */
    private boolean isEmergencyLevelHighlight;
    private String systemType;

    public String getApplyMan() {
        return applyMan;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getEmergencyLevel() {
        return emergencyLevel;
    }

    public String getFaultObject() {
        return faultObject;
    }

    public String getFaultPhenomenon() {
        return faultPhenomenon;
    }

    public String getFixPerson() {
        return fixPerson;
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

    public String getReportRepairTime() {
        return reportRepairTime;
    }

    public String getSystemType() {
        return systemType;
    }

    public boolean isEmergencyLevelHighlight() {
        return isEmergencyLevelHighlight;
    }

    public void setApplyMan(String applyMan) {
        this.applyMan = applyMan;
    }


    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setEmergencyLevel(String emergencyLevel) {
        this.emergencyLevel = emergencyLevel;
    }

    /**
     * The assignment works without this. only because the parameter name differs from the field
     * name. Renaming the parameter to isEmergencyLevelHighlight would make this a self-assignment
     * that leaves the field unchanged.
     */
    public void setEmergencyLevelHighlight(boolean emergencyLevelHighlight) {
        isEmergencyLevelHighlight = emergencyLevelHighlight;
    }

    public void setFaultObject(String faultObject) {
        this.faultObject = faultObject;
    }

    public void setFaultPhenomenon(String faultPhenomenon) {
        this.faultPhenomenon = faultPhenomenon;
    }

    public void setFixPerson(String fixPerson) {
        this.fixPerson = fixPerson;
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

    public void setReportRepairTime(String reportRepairTime) {
        this.reportRepairTime = reportRepairTime;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }
}
