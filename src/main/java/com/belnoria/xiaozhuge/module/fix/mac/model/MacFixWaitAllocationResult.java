/*
 * Describes one repair item as plain properties: device and question type, emergency level with a
 * highlight flag, reporter and report time, fault details, recommended fix man, time estimates and
 * audit data. Gson's SerializedName on estimatedCompletionTime binds that field to the JSON key
 * estimatedRepairEndTime, while under Gson's default naming each other field uses its own name as
 * the key. Setters store values unchecked, and getters return them as stored. Every field except
 * isEmergencyLevelHighlight is text and starts null.
 */
package com.belnoria.xiaozhuge.module.fix.mac.model;

import com.google.gson.annotations.SerializedName;

/**
 * 机械设备维修-待调度的实体类
 */
public class MacFixWaitAllocationResult {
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
     * A primitive boolean, so it is false when absent. Under Gson's default naming, its JSON key
     * is the field name isEmergencyLevelHighlight, not the accessor name.
     */
    private boolean isEmergencyLevelHighlight;
    /**
     * emergencyLevelId and emergencyLevel are independent fields, and setting one leaves the other
     * unchanged.
     */
    private String emergencyLevelId;
    private String emergencyLevel;

    /**
     * reportRepairManId and reportRepairMan are stored separately, with no check that they refer
     * to the same person.
     */
    private String reportRepairManId;
    private String reportRepairMan;
    /**
     * Kept as text, with no parsing or format check.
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
     * 推荐维修人员
     */
    private String recommendFixMan;
    /**
     * 预计修理结束时间
     */
    @SerializedName("estimatedRepairEndTime")
    private String estimatedCompletionTime;
    /**
     * 期望修理结束时间
     */
    private String expectRepairEndTime;
    /**
     * 审核人ID
     */
    private String auditorId;
    /**
     * 审核人
     */
    private String auditor;
    /**
     * 审核时间
     */
    private String auditTime;

    public String getAuditTime() {
        return auditTime;
    }

    public String getAuditor() {
        return auditor;
    }

    public String getAuditorId() {
        return auditorId;
    }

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

    /**
     * Returns the value that Gson reads from the JSON key estimatedRepairEndTime, because the
     * annotation fixes that key regardless of the Java field name.
     */
    public String getEstimatedCompletionTime() {
        return estimatedCompletionTime;
    }

    public String getExpectRepairEndTime() {
        return expectRepairEndTime;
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

    public String getRecommendFixMan() {
        return recommendFixMan;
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

    public boolean isEmergencyLevelHighlight() {
        return isEmergencyLevelHighlight;
    }

    public void setAuditTime(String auditTime) {
        this.auditTime = auditTime;
    }

    public void setAuditor(String auditor) {
        this.auditor = auditor;
    }

    /**
     * Does not update auditor, so set both to keep the id and the name matched.
     */
    public void setAuditorId(String auditorId) {
        this.auditorId = auditorId;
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
     * The parameter name differs from the field, so the bare assignment reaches the field without
     * this.
     */
    public void setEmergencyLevelHighlight(boolean emergencyLevelHighlight) {
        isEmergencyLevelHighlight = emergencyLevelHighlight;
    }

    public void setEmergencyLevelId(String emergencyLevelId) {
        this.emergencyLevelId = emergencyLevelId;
    }

    /**
     * Changes only the Java value; while the annotation stays, Gson still writes and reads it
     * under estimatedRepairEndTime.
     */
    public void setEstimatedCompletionTime(String estimatedCompletionTime) {
        this.estimatedCompletionTime = estimatedCompletionTime;
    }

    public void setExpectRepairEndTime(String expectRepairEndTime) {
        this.expectRepairEndTime = expectRepairEndTime;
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

    public void setRecommendFixMan(String recommendFixMan) {
        this.recommendFixMan = recommendFixMan;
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
     * No allowed-value check is made here, and whatever text is set is what getSystemType returns.
     */
    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }
}
