/*
 * Models the detail of one mold maintenance record: audit data, the mold, plan and node names and
 * ids, start and end times, progress counters, notes, check items and the people assigned. Apart
 * from nested types, members are plain field accessors. The one mapping rule is that Gson fills
 * isNeedScanCode from the JSON key isCode. Check items are MaintenanceItemEntity objects, so they
 * can be parcelled and have their conclusion type adjusted by swapChooseConclusionType.
 * ProtectPersonEntity pairs a person id with a name.
 */
package com.belnoria.xiaozhuge.module.maintenance.mold.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 模具保养详情实体
 *
 */
public class MoldMaintenanceDetailResult {

    /**
     * Audit fields. auditStatus is a primitive boolean, so it reads false when Gson finds no value
     * for it.
     */
    private String auditDate;
    private boolean auditStatus;
    private String auditUserId;
    private String auditUserName;

    /**
     * Primitive flag, false unless set; wasted further down behaves the same way.
     */
    private boolean deleted;
    /**
     * 是否需要扫码，对应接口字段 isCode
     */
    @SerializedName("isCode")
    private boolean isNeedScanCode;

    /**
     * 是否手动
     */
    private boolean isManual;
    /**
     * number and all the times are kept as strings; no date or numeric parsing happens in this
     * class.
     */
    private String number;
    private String picUrl;
    private String protectEndTime;
    private String protectMoldId;
    private String protectMoldName;
    private String protectNodeId;
    private String protectNodeName;
    private String protectPlanId;
    private String protectPlanName;
    private String protectStartTime;
    /**
     * Progress counters are primitive ints that read 0 when never set. Any ratio built from them
     * needs a check for totalProtectQty of 0.
     */
    private int protectedQty;
    private int totalProtectQty;
    private boolean wasted;

    /**
     * Check items of the record; null when never set, since no default list is created.
     */
    private List<MaintenanceItemEntity> maintenanceItemEntities;
    /**
     * People on this record, each an id and name pair.
     */
    private List<ProtectPersonEntity> protectPerson;
    private String protectNote;
    /**
     * Plain text beside protectNote; nothing here parses it or ties it to the item list.
     */
    private String protectedItemContent;

    public String getAuditDate() {
        return auditDate;
    }

    public String getAuditUserId() {
        return auditUserId;
    }

    public String getAuditUserName() {
        return auditUserName;
    }

    public List<MaintenanceItemEntity> getMaintenanceItemEntities() {
        return maintenanceItemEntities;
    }

    public String getNumber() {
        return number;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getProtectEndTime() {
        return protectEndTime;
    }

    public String getProtectMoldId() {
        return protectMoldId;
    }

    public String getProtectMoldName() {
        return protectMoldName;
    }

    public String getProtectNodeId() {
        return protectNodeId;
    }

    public String getProtectNodeName() {
        return protectNodeName;
    }

    public String getProtectNote() {
        return protectNote;
    }

    public List<ProtectPersonEntity> getProtectPerson() {
        return protectPerson;
    }

    public String getProtectPlanId() {
        return protectPlanId;
    }

    public String getProtectPlanName() {
        return protectPlanName;
    }

    public String getProtectStartTime() {
        return protectStartTime;
    }

    public String getProtectedItemContent() {
        return protectedItemContent;
    }

    public int getProtectedQty() {
        return protectedQty;
    }

    public int getTotalProtectQty() {
        return totalProtectQty;
    }

    public boolean isAuditStatus() {
        return auditStatus;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * The field keeps its is prefix, while the setter setManual drops it.
     */
    public boolean isManual() {
        return isManual;
    }

    /**
     * Returns the value Gson read from isCode; the getter and setter names follow the field, not
     * the JSON key.
     */
    public boolean isNeedScanCode() {
        return isNeedScanCode;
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

    public void setMaintenanceItemEntities(List<MaintenanceItemEntity> maintenanceItemEntities) {
        this.maintenanceItemEntities = maintenanceItemEntities;
    }

    public void setManual(boolean manual) {
        isManual = manual;
    }

    public void setNeedScanCode(boolean needScanCode) {
        isNeedScanCode = needScanCode;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setProtectEndTime(String protectEndTime) {
        this.protectEndTime = protectEndTime;
    }

    public void setProtectMoldId(String protectMoldId) {
        this.protectMoldId = protectMoldId;
    }

    public void setProtectMoldName(String protectMoldName) {
        this.protectMoldName = protectMoldName;
    }

    public void setProtectNodeId(String protectNodeId) {
        this.protectNodeId = protectNodeId;
    }

    public void setProtectNodeName(String protectNodeName) {
        this.protectNodeName = protectNodeName;
    }

    public void setProtectNote(String protectNote) {
        this.protectNote = protectNote;
    }

    public void setProtectPerson(List<ProtectPersonEntity> protectPerson) {
        this.protectPerson = protectPerson;
    }

    public void setProtectPlanId(String protectPlanId) {
        this.protectPlanId = protectPlanId;
    }

    public void setProtectPlanName(String protectPlanName) {
        this.protectPlanName = protectPlanName;
    }

    public void setProtectStartTime(String protectStartTime) {
        this.protectStartTime = protectStartTime;
    }

    public void setProtectedItemContent(String protectedItemContent) {
        this.protectedItemContent = protectedItemContent;
    }

    public void setProtectedQty(int protectedQty) {
        this.protectedQty = protectedQty;
    }

    public void setTotalProtectQty(int totalProtectQty) {
        this.totalProtectQty = totalProtectQty;
    }

    public void setWasted(boolean wasted) {
        this.wasted = wasted;
    }

    /**
     * Id and name of one person, both plain strings with no checks.
     */
    public static class ProtectPersonEntity {
        /**
         * protectPersonId : string
         * protectPersonName : string
         */

        private String protectPersonId;
        private String protectPersonName;

        public String getProtectPersonId() {
            return protectPersonId;
        }

        public String getProtectPersonName() {
            return protectPersonName;
        }

        public void setProtectPersonId(String protectPersonId) {
            this.protectPersonId = protectPersonId;
        }

        public void setProtectPersonName(String protectPersonName) {
            this.protectPersonName = protectPersonName;
        }
    }
}
