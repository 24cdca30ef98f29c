/*
 * Holds one row of the finished mold-maintenance list: record, mold, plan and node ids and names,
 * operator, times, note, photo URL and audit state. Fields follow the keys in the sample block
 * below, each with a getter and setter and no logic between them. Unlike the in-progress row, it
 * carries audit data, an end time, protectStatus, and the deleted and wasted flags, and it has no
 * progress counters.
 */
package com.belnoria.xiaozhuge.module.maintenance.mold.model;

/**
 * 模具保养 - 已完成列表实体
 *
 */
public class MoldMaintenanceEndResult {

    /**
     * auditDate : string
     * auditStatus : true
     * auditUserId : string
     * auditUserName : string
     * deleted : true
     * isManual : true
     * moldId : string
     * moldName : string
     * number : string
     * operator : string
     * picUrl : string
     * protectEndTime : string
     * protectNode : string
     * protectNodeId : string
     * protectNote : string
     * protectPlan : string
     * protectPlanId : string
     * protectRecordId : string
     * protectStartTime : string
     * protectStatus : string
     * wasted : true
     */

    private String auditDate;
    /**
     * auditStatus, deleted, isManual and wasted are primitives, so they read false when never set
     * instead of null.
     */
    private boolean auditStatus;
    private String auditUserId;
    private String auditUserName;

    private boolean deleted;
    private boolean isManual;
    /**
     * Here the mold is named moldId and moldName, whereas MoldMaintenanceDetailResult uses
     * protectMoldId and protectMoldName.
     */
    private String moldId;
    private String moldName;
    private String number;
    private String operator;
    private String picUrl;
    private String protectEndTime;
    /**
     * protectNode and protectPlan have no Name suffix, unlike protectNodeName and protectPlanName
     * in the detail result.
     */
    private String protectNode;
    private String protectNodeId;
    private String protectNote;
    private String protectPlan;
    private String protectPlanId;
    /**
     * protectRecordId is a plain string key; this class never checks it for null or empty.
     */
    private String protectRecordId;
    private String protectStartTime;
    /**
     * protectStatus is an unconstrained string; no set of allowed values is enforced here.
     */
    private String protectStatus;
    private boolean wasted;

    public String getAuditDate() {
        return auditDate;
    }

    public String getAuditUserId() {
        return auditUserId;
    }

    public String getAuditUserName() {
        return auditUserName;
    }

    public String getMoldId() {
        return moldId;
    }

    public String getMoldName() {
        return moldName;
    }

    public String getNumber() {
        return number;
    }

    public String getOperator() {
        return operator;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getProtectEndTime() {
        return protectEndTime;
    }

    public String getProtectNode() {
        return protectNode;
    }

    public String getProtectNodeId() {
        return protectNodeId;
    }

    public String getProtectNote() {
        return protectNote;
    }

    public String getProtectPlan() {
        return protectPlan;
    }

    public String getProtectPlanId() {
        return protectPlanId;
    }

    public String getProtectRecordId() {
        return protectRecordId;
    }

    public String getProtectStartTime() {
        return protectStartTime;
    }

    public String getProtectStatus() {
        return protectStatus;
    }

    public boolean isAuditStatus() {
        return auditStatus;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * The getter keeps the field name isManual, while its setter setManual drops the prefix.
     */
    public boolean isManual() {
        return isManual;
    }

    public boolean isWasted() {
        return wasted;
    }

    public void setAuditDate(String auditDate) {
        this.auditDate = auditDate;
    }

    public void setAuditStatus(boolean auditStatus) {
        this.auditStatus = auditStatus;
    }

    public void setAuditUserId(String auditUserId) {
        this.auditUserId = auditUserId;
    }

    public void setAuditUserName(String auditUserName) {
        this.auditUserName = auditUserName;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setManual(boolean manual) {
        isManual = manual;
    }

    public void setMoldId(String moldId) {
        this.moldId = moldId;
    }

    public void setMoldName(String moldName) {
        this.moldName = moldName;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setProtectEndTime(String protectEndTime) {
        this.protectEndTime = protectEndTime;
    }

    public void setProtectNode(String protectNode) {
        this.protectNode = protectNode;
    }

    public void setProtectNodeId(String protectNodeId) {
        this.protectNodeId = protectNodeId;
    }

    public void setProtectNote(String protectNote) {
        this.protectNote = protectNote;
    }

    public void setProtectPlan(String protectPlan) {
        this.protectPlan = protectPlan;
    }

    public void setProtectPlanId(String protectPlanId) {
        this.protectPlanId = protectPlanId;
    }

    public void setProtectRecordId(String protectRecordId) {
        this.protectRecordId = protectRecordId;
    }

    public void setProtectStartTime(String protectStartTime) {
        this.protectStartTime = protectStartTime;
    }

    /**
     * Accepts any string, null included.
     */
    public void setProtectStatus(String protectStatus) {
        this.protectStatus = protectStatus;
    }

    public void setWasted(boolean wasted) {
        this.wasted = wasted;
    }
}
