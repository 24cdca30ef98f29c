/*
 * Carries one maintenance record's fields as plain strings plus a manual flag. Each field is
 * exposed by a getter and a setter with no checks or conversion. Values such as durations and
 * dates are kept exactly as supplied, so callers parse them themselves. Nothing in the class ties
 * related fields together.
 */
package com.belnoria.xiaozhuge.module.maintenance.mac.model;

public class MaintenancePreResult {

    private String protectRecordId; // 维护记录id

    private String number; // 编码

    private String picUrl; // 图片地址

    private String systemType; // 系统类型

    private String macId; // 设备id

    private String macName; // 维护设备名

    /**
     * The node name and the node id below are separate fields; setting one does not update the
     * other, and the same holds for the plan pair.
     */
    private String protectNode; // 维护节点名

    private String protectNodeId; // 维护节点id

    private String protectPlan; // 维护计划名

    private String protectPlanId; // 维护计划id

    /**
     * This and the unitless form below are set separately; nothing here keeps them in step, so
     * callers should update both together.
     */
    private String overProtectDuration; // 超时维护时长(带单位)

    private String overProtectDurationNoUnit; // 超时维护时长(无单位)

    private String nextProtectDate; // 下次维护时间

    private String protectPerson; // 维护人

    /**
     * These accessors come before the field they read, which has no effect on behavior; they name
     * the property manual while the field is isManual.
     */
    public boolean isManual() {
        return isManual;
    }

    public void setManual(boolean manual) {
        isManual = manual;
    }

    private boolean isManual; // 是否手动

    public String getProtectRecordId() {
        return protectRecordId;
    }

    public String getNumber() {
        return number;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getSystemType() {
        return systemType;
    }

    public String getMacId() {
        return macId;
    }

    public String getMacName() {
        return macName;
    }

    public String getProtectNode() {
        return protectNode;
    }

    public String getProtectNodeId() {
        return protectNodeId;
    }

    public String getProtectPlan() {
        return protectPlan;
    }

    public String getProtectPlanId() {
        return protectPlanId;
    }

    public String getOverProtectDuration() {
        return overProtectDuration;
    }

    public String getOverProtectDurationNoUnit() {
        return overProtectDurationNoUnit;
    }

    public String getNextProtectDate() {
        return nextProtectDate;
    }

    public String getProtectPerson() {
        return protectPerson;
    }

    /**
     * Setters store values as given; null and empty strings are kept unchanged.
     */
    public void setProtectRecordId(String protectRecordId) {
        this.protectRecordId = protectRecordId;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public void setMacId(String macId) {
        this.macId = macId;
    }

    public void setMacName(String macName) {
        this.macName = macName;
    }

    public void setProtectNode(String protectNode) {
        this.protectNode = protectNode;
    }

    public void setProtectNodeId(String protectNodeId) {
        this.protectNodeId = protectNodeId;
    }

    public void setProtectPlan(String protectPlan) {
        this.protectPlan = protectPlan;
    }

    public void setProtectPlanId(String protectPlanId) {
        this.protectPlanId = protectPlanId;
    }

    public void setOverProtectDuration(String overProtectDuration) {
        this.overProtectDuration = overProtectDuration;
    }

    public void setOverProtectDurationNoUnit(String overProtectDurationNoUnit) {
        this.overProtectDurationNoUnit = overProtectDurationNoUnit;
    }

    public void setNextProtectDate(String nextProtectDate) {
        this.nextProtectDate = nextProtectDate;
    }

    public void setProtectPerson(String protectPerson) {
        this.protectPerson = protectPerson;
    }

}
