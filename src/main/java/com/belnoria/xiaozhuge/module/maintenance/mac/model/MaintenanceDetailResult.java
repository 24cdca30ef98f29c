/*
 * Carries the detail of one maintenance record: device, plan, node, times, audit data, progress
 * counts, responsible people and a list of MaintenanceItemEntity entries. Every field has a plain
 * getter and setter with no checks, so nulls and any values pass through unchanged. Gson's
 * @SerializedName binds the JSON key "isCode" to isNeedScanCode. The other fields carry no
 * annotation, so their keys follow the field names under Gson's default naming.
 */
package com.belnoria.xiaozhuge.module.maintenance.mac.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MaintenanceDetailResult {

    private String auditDate;
    private boolean auditStatus;
    private String auditUserId;
    private String auditUserName;
    private boolean deleted;
    /**
     * The field itself is named isManual, so its JSON key is "isManual", while the accessors are
     * isManual() and setManual(). Renaming the field changes the key.
     */
    private boolean isManual;
    /**
     * Stored as a String, unlike the boolean flags beside it.
     */
    private String isMonitor;
    private String number;
    private String picUrl;
    private String protectDeviceId;
    private String protectDeviceName;
    private String protectEndTime;
    private String protectNodeId;
    private String protectNodeName;
    private String protectNote;
    private String protectPlanId;
    private String protectPlanName;
    private String protectStartTime;
    private String protectedItemContent;
    /**
     * protectedQty and totalProtectQty are ints that stay 0 when not set. MaintenanceIngResult
     * carries a pair with the same names, which MacMaintenanceIngAdapter shows as done/total.
     */
    private int protectedQty;
    private String systemType;
    private int totalProtectQty;
    private boolean wasted;
    /**
     * Only the key "isCode" fills this field; a payload naming it isNeedScanCode would leave it
     * false. The accessors are isNeedScanCode() and setNeedScanCode().
     */
    @SerializedName("isCode")
    private boolean isNeedScanCode;
    /**
     * The getter returns the stored list reference itself, so changes a caller makes to that list
     * show up in this object. The list stays null until set.
     */
    private List<ProtectPersonEntity> protectPerson;
    /**
     * Stored and returned by reference, the same way as protectPerson.
     */
    private List<MaintenanceItemEntity> maintenanceItemEntities;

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

    public boolean isManual() {
        return isManual;
    }

    public void setManual(boolean manual) {
        isManual = manual;
    }

    public String getIsMonitor() {
        return isMonitor;
    }

    public void setIsMonitor(String isMonitor) {
        this.isMonitor = isMonitor;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getProtectDeviceId() {
        return protectDeviceId;
    }

    public void setProtectDeviceId(String protectDeviceId) {
        this.protectDeviceId = protectDeviceId;
    }

    public String getProtectDeviceName() {
        return protectDeviceName;
    }

    public void setProtectDeviceName(String protectDeviceName) {
        this.protectDeviceName = protectDeviceName;
    }

    public String getProtectEndTime() {
        return protectEndTime;
    }

    public void setProtectEndTime(String protectEndTime) {
        this.protectEndTime = protectEndTime;
    }

    public String getProtectNodeId() {
        return protectNodeId;
    }

    public void setProtectNodeId(String protectNodeId) {
        this.protectNodeId = protectNodeId;
    }

    public String getProtectNodeName() {
        return protectNodeName;
    }

    public void setProtectNodeName(String protectNodeName) {
        this.protectNodeName = protectNodeName;
    }

    public String getProtectNote() {
        return protectNote;
    }

    public void setProtectNote(String protectNote) {
        this.protectNote = protectNote;
    }

    public String getProtectPlanId() {
        return protectPlanId;
    }

    public void setProtectPlanId(String protectPlanId) {
        this.protectPlanId = protectPlanId;
    }

    public String getProtectPlanName() {
        return protectPlanName;
    }

    public void setProtectPlanName(String protectPlanName) {
        this.protectPlanName = protectPlanName;
    }

    public String getProtectStartTime() {
        return protectStartTime;
    }

    public void setProtectStartTime(String protectStartTime) {
        this.protectStartTime = protectStartTime;
    }

    public String getProtectedItemContent() {
        return protectedItemContent;
    }

    public void setProtectedItemContent(String protectedItemContent) {
        this.protectedItemContent = protectedItemContent;
    }

    public int getProtectedQty() {
        return protectedQty;
    }

    public void setProtectedQty(int protectedQty) {
        this.protectedQty = protectedQty;
    }

    public String getSystemType() {
        return systemType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public int getTotalProtectQty() {
        return totalProtectQty;
    }

    public void setTotalProtectQty(int totalProtectQty) {
        this.totalProtectQty = totalProtectQty;
    }

    public boolean isWasted() {
        return wasted;
    }

    public void setWasted(boolean wasted) {
        this.wasted = wasted;
    }

    public List<ProtectPersonEntity> getProtectPerson() {
        return protectPerson;
    }

    public void setProtectPerson(List<ProtectPersonEntity> protectPerson) {
        this.protectPerson = protectPerson;
    }

    public List<MaintenanceItemEntity> getMaintenanceItemEntities() {
        return maintenanceItemEntities;
    }

    public void setMaintenanceItemEntities(List<MaintenanceItemEntity> maintenanceItemEntities) {
        this.maintenanceItemEntities = maintenanceItemEntities;
    }

    public boolean isNeedScanCode() {
        return isNeedScanCode;
    }

    public void setNeedScanCode(boolean needScanCode) {
        isNeedScanCode = needScanCode;
    }

    /**
     * Id and name of one entry in protectPerson; both are Strings that stay null until set.
     */
    public static class ProtectPersonEntity {
        private String protectPersonId;
        private String protectPersonName;

        public String getProtectPersonId() {
            return protectPersonId;
        }

        public void setProtectPersonId(String protectPersonId) {
            this.protectPersonId = protectPersonId;
        }

        public String getProtectPersonName() {
            return protectPersonName;
        }

        public void setProtectPersonName(String protectPersonName) {
            this.protectPersonName = protectPersonName;
        }
    }
}
