/*
 * Mutable bean for one list row with fifteen String fields and three boolean flags, each read and
 * written through a plain accessor pair with no checks or derived values. Strings default to null
 * and all three flags to false, so a new row reports not back, not cancellable and not highlighted
 * until setters say otherwise. Compared with GetCheckDeviceFixListEntity it adds checkMan,
 * checkTime, isBack and couldCancel and has no fixPerson or fixStartTime. The two classes share no
 * supertype but Object.
 */
package com.belnoria.xiaozhuge.module.fix.mac.model;

public class DeviceWaitFixListResult {
    private String applyMan;
    /**
     * Exposed through isBack() and setBack(), so by JavaBeans naming the property is back. A
     * binder that matches on field name would look for isBack instead.
     */
    private boolean isBack;

    private String checkMan;
    /**
     * Unparsed text. Nothing here checks it against reportRepairTime or any other time field.
     */
    private String checkTime;
    /**
     * Independent of isBack. No code here links the two flags, so any combination of them can be
     * stored.
     */
    private boolean couldCancel;
    private String deviceName;
    private String emergencyLevel;
    private String faultObject;
    private String faultPhenomenon;
    private String number;
    /**
     * Free text stored as given. It stays null until a setter call supplies it.
     */
    private String opinionDesc;
    private String picUrl;
    private String processAtCreationTime;
    private String questionType;
    private String recordId;
    private String reportRepairTime;
    /**
     * Set separately from emergencyLevel. This class never computes the flag from the level text.
     */
    private boolean isEmergencyLevelHighlight;
    private String systemType;

    public String getApplyMan() {
        return applyMan;
    }

    public String getCheckMan() {
        return checkMan;
    }

    public String getCheckTime() {
        return checkTime;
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

    public String getNumber() {
        return number;
    }

    public String getOpinionDesc() {
        return opinionDesc;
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

    public boolean isBack() {
        return isBack;
    }

    public boolean isCouldCancel() {
        return couldCancel;
    }

    public boolean isEmergencyLevelHighlight() {
        return isEmergencyLevelHighlight;
    }

    public void setApplyMan(String applyMan) {
        this.applyMan = applyMan;
    }

    /**
     * Works without this. only because the parameter is named back. Naming it isBack would shadow
     * the field and turn the line into a self-assignment.
     */
    public void setBack(boolean back) {
        isBack = back;
    }

    public void setCheckMan(String checkMan) {
        this.checkMan = checkMan;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public void setCouldCancel(boolean couldCancel) {
        this.couldCancel = couldCancel;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setEmergencyLevel(String emergencyLevel) {
        this.emergencyLevel = emergencyLevel;
    }

    public void setEmergencyLevelHighlight(boolean emergencyLevelHighlight) {
        isEmergencyLevelHighlight = emergencyLevelHighlight;
    }

    public void setFaultObject(String faultObject) {
        this.faultObject = faultObject;
    }

    public void setFaultPhenomenon(String faultPhenomenon) {
        this.faultPhenomenon = faultPhenomenon;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOpinionDesc(String opinionDesc) {
        this.opinionDesc = opinionDesc;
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
