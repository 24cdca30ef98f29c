/*
 * Carries one row of a mold repair list that awaits checking: applicant, mold, fault, fixer,
 * timestamps, an opinion text and an image address, all as strings, plus a highlight flag. It
 * performs no validation. Each setter stores its value as given, and each getter returns it
 * unchanged.
 */
package com.belnoria.xiaozhuge.module.fix.mold.model;

public class GetCheckMoldFixListEntity {
    private String applyMan;
    /**
     * Emergency level is stored as text. The class does not map it to the highlight flag, so
     * whoever fills the row must set both.
     */
    private String emergencyLevel;
    private String faultObject;
    private String faultPhenomenon;
    /**
     * The fixer is one string with no separate id field, so this row alone cannot identify the
     * person by id.
     */
    private String fixPerson;
    private String fixStartTime;
    private String moldName;
    private String number;
    private String opinionDesc;
    private String picUrl;
    private String processAtCreationTime;
    private String questionType;
    private String recordId;
    private String reportRepairTime;
    /**
     * The field isEmergencyLevelHighlight, with accessors isEmergencyLevelHighlight() and
     * setEmergencyLevelHighlight(boolean), gives the JavaBeans property emergencyLevelHighlight.
     * Field-based and accessor-based mapping therefore use different keys. Being primitive, it is
     * false unless set.
     */
    private boolean isEmergencyLevelHighlight;

    public String getApplyMan() {
        return applyMan;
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

    public String getMoldName() {
        return moldName;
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

    public boolean isEmergencyLevelHighlight() {
        return isEmergencyLevelHighlight;
    }

    public void setApplyMan(String applyMan) {
        this.applyMan = applyMan;
    }

    public void setEmergencyLevel(String emergencyLevel) {
        this.emergencyLevel = emergencyLevel;
    }

    /**
     * Writes the flag whose field carries the is prefix; the parameter name drops it, matching the
     * bean property.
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

    public void setMoldName(String moldName) {
        this.moldName = moldName;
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
}
