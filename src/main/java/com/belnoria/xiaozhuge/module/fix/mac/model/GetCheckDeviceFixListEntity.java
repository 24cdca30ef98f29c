/*
 * Mutable bean for one list row of fifteen String fields and one boolean flag, each moved in and
 * out by plain accessors with no validation. Its fields are those of DeviceFixIngListResult plus
 * opinionDesc. The two classes share no supertype but Object, so an instance of one cannot be
 * passed where the other is expected.
 */
package com.belnoria.xiaozhuge.module.fix.mac.model;

public class GetCheckDeviceFixListEntity {
    private String applyMan;
    private String deviceName;
    private String emergencyLevel;
    private String faultObject;
    private String faultPhenomenon;
    private String fixPerson;
    /**
     * Unparsed text. Nothing here checks it against reportRepairTime or processAtCreationTime.
     */
    private String fixStartTime;
    private String number;
    /**
     * The only field this class has beyond DeviceFixIngListResult. It stays null unless its setter
     * is called.
     */
    private String opinionDesc;
    private String picUrl;
    private String processAtCreationTime;
    private String questionType;
    private String recordId;
    private String reportRepairTime;
    /**
     * Exposed as isEmergencyLevelHighlight() and setEmergencyLevelHighlight(), so the JavaBeans
     * property is emergencyLevelHighlight, not the field name. It is also never derived from
     * emergencyLevel.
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
     * Needs no this. because the parameter name differs from the field. A parameter named like the
     * field would shadow it, and the assignment would change nothing.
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
