/*
 * Describes one repair item as plain properties: device, question type, emergency level with a
 * highlight flag, reporter and report time, fault details, picture URL, opinion text and a
 * couldCancel flag. Setters overwrite fields unchecked, and getters return them as stored. The two
 * booleans are false until set, and every other field is text that starts null.
 */
package com.belnoria.xiaozhuge.module.fix.mac.model;

/**
 * 机械设备维修-待检查的实体类
 */
public class MacFixWaitCheckResult {
    private String recordId;
    /**
     * 编号
     */
    private String number;
    private String systemType;
    private String deviceId;
    private String deviceName;
    private String questionTypeId;
    private String questionType;
    /**
     * A primitive boolean, so it reads false when never set, as couldCancel does.
     */
    private boolean isEmergencyLevelHighlight;
    private String emergencyLevelId;
    private String emergencyLevel;

    /**
     * reportRepairManId and reportRepairMan are independent fields, and changing one leaves the
     * other as it was.
     */
    private String reportRepairManId;
    private String reportRepairMan;
    /**
     * 报修时间
     */
    private String reportRepairTime;
    /**
     * 故障客体
     */
    private String faultObject;
    /**
     * 故障现象
     */
    private String faultPhenomenon;
    /**
     * 图片
     */
    private String picUrl;
    /**
     * 意见描述
     */
    private String opinionDesc;

    /**
     * 是否能撤销
     */
    private boolean couldCancel;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getEmergencyLevel() {
        return emergencyLevel;
    }

    public String getEmergencyLevelId() {
        return emergencyLevelId;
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

    public String getQuestionType() {
        return questionType;
    }

    public String getQuestionTypeId() {
        return questionTypeId;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getReportRepairMan() {
        return reportRepairMan;
    }

    public String getReportRepairManId() {
        return reportRepairManId;
    }

    public String getReportRepairTime() {
        return reportRepairTime;
    }

    public String getSystemType() {
        return systemType;
    }

    /**
     * Returns false when never set, so a missing value reads the same as an explicit false.
     */
    public boolean isCouldCancel() {
        return couldCancel;
    }

    public boolean isEmergencyLevelHighlight() {
        return isEmergencyLevelHighlight;
    }

    /**
     * The parameter shares the field's name, so the this qualifier is required for the assignment
     * to reach the field.
     */
    public void setCouldCancel(boolean couldCancel) {
        this.couldCancel = couldCancel;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setEmergencyLevel(String emergencyLevel) {
        this.emergencyLevel = emergencyLevel;
    }

    /**
     * The parameter name differs from the field, so the assignment needs no this qualifier.
     */
    public void setEmergencyLevelHighlight(boolean emergencyLevelHighlight) {
        isEmergencyLevelHighlight = emergencyLevelHighlight;
    }

    public void setEmergencyLevelId(String emergencyLevelId) {
        this.emergencyLevelId = emergencyLevelId;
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

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public void setQuestionTypeId(String questionTypeId) {
        this.questionTypeId = questionTypeId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setReportRepairMan(String reportRepairMan) {
        this.reportRepairMan = reportRepairMan;
    }

    public void setReportRepairManId(String reportRepairManId) {
        this.reportRepairManId = reportRepairManId;
    }

    public void setReportRepairTime(String reportRepairTime) {
        this.reportRepairTime = reportRepairTime;
    }

    /**
     * Stores the text as given, with no check against any set of known system types.
     */
    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }
}
