/*
 * Holds one maintenance record with start and end times as plain fields, whose getters and setters
 * neither check nor convert values. MacMaintenanceEndAdapter reads macName, operator,
 * protectEndTime, protectPlan, number, wasted, auditStatus, isManual, picUrl and systemType to
 * fill a row. Of these, the three booleans decide whether the waste and audit markers appear and
 * which type label style is used.
 */
package com.belnoria.xiaozhuge.module.maintenance.mac.model;

public class MaintenanceEndResult {
    private String auditDate;
    /**
     * The adapter passes auditStatus negated to setGone for tv_audit, so flipping this flag
     * changes whether that view is gone for the row.
     */
    private boolean auditStatus;
    private String auditUserId;
    private String auditUserName;
    private boolean deleted;
    private String macId;
    private String macName;
    /**
     * The field is named isManual, with accessors isManual() and setManual(). true selects the
     * manual label text and yellow style in the adapter, and false selects the system label and
     * blue style.
     */
    private boolean isManual;
    private String number;
    private String operator;
    /**
     * Loaded through OSSGlide at the adapter's pictureSize with rounded corners.
     */
    private String picUrl;
    /**
     * Written into tv_maintenance_time; protectStartTime is also held, but the end-time adapter
     * shows only this value.
     */
    private String protectEndTime;
    private String protectNode;
    private String protectNodeId;
    private String protectNote;
    private String protectPlan;
    private String protectPlanId;
    private String protectRecordId;
    private String protectStartTime;
    private String protectStatus;
    /**
     * Handed to DeviceImageUtils.getRoundImage to choose the placeholder drawn while picUrl loads.
     */
    private String systemType;
    /**
     * The adapter passes this flag negated to setGone for iv_waste, so it controls that icon's
     * visibility per row.
     */
    private boolean wasted;

    public String getAuditDate() {
        return auditDate;
    }

    public void setAuditDate(String auditDate) {
        this.auditDate = auditDate;
    }

    public boolean isAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(boolean auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getAuditUserId() {
        return auditUserId;
    }

    public void setAuditUserId(String auditUserId) {
        this.auditUserId = auditUserId;
    }

    public String getAuditUserName() {
        return auditUserName;
    }

    public void setAuditUserName(String auditUserName) {
        this.auditUserName = auditUserName;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getMacId() {
        return macId;
    }

    public void setMacId(String macId) {
        this.macId = macId;
    }

    public String getMacName() {
        return macName;
    }

    public void setMacName(String macName) {
        this.macName = macName;
    }

    public boolean isManual() {
        return isManual;
    }

    public void setManual(boolean manual) {
        isManual = manual;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getProtectEndTime() {
        return protectEndTime;
    }

    public void setProtectEndTime(String protectEndTime) {
        this.protectEndTime = protectEndTime;
    }

    public String getProtectNode() {
        return protectNode;
    }

    public void setProtectNode(String protectNode) {
        this.protectNode = protectNode;
    }

    public String getProtectNodeId() {
        return protectNodeId;
    }

    public void setProtectNodeId(String protectNodeId) {
        this.protectNodeId = protectNodeId;
    }

    public String getProtectNote() {
        return protectNote;
    }

    public void setProtectNote(String protectNote) {
        this.protectNote = protectNote;
    }

    public String getProtectPlan() {
        return protectPlan;
    }

    public void setProtectPlan(String protectPlan) {
        this.protectPlan = protectPlan;
    }

    public String getProtectPlanId() {
        return protectPlanId;
    }

    public void setProtectPlanId(String protectPlanId) {
        this.protectPlanId = protectPlanId;
    }

    public String getProtectRecordId() {
        return protectRecordId;
    }

    public void setProtectRecordId(String protectRecordId) {
        this.protectRecordId = protectRecordId;
    }

    public String getProtectStartTime() {
        return protectStartTime;
    }

    public void setProtectStartTime(String protectStartTime) {
        this.protectStartTime = protectStartTime;
    }

    public String getProtectStatus() {
        return protectStatus;
    }

    public void setProtectStatus(String protectStatus) {
        this.protectStatus = protectStatus;
    }

    public String getSystemType() {
        return systemType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public boolean isWasted() {
        return wasted;
    }

    public void setWasted(boolean wasted) {
        this.wasted = wasted;
    }
}
