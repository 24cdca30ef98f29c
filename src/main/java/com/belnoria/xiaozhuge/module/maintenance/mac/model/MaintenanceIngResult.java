/*
 * Holds one maintenance record that tracks a done count against a total, as plain fields with
 * unchecked getters and setters. MacMaintenanceIngAdapter turns protectedQty and totalProtectQty
 * into a "done/total" text and a progress bar, and shows protectStartTime as the row time. It uses
 * isManual, picUrl and systemType for the label and the picture, the same way the other list
 * adapters do.
 */
package com.belnoria.xiaozhuge.module.maintenance.mac.model;

public class MaintenanceIngResult {
    private String macId;
    private String macName;
    /**
     * true selects the manual label style in the adapter and false selects the system one. The
     * accessors are isManual() and setManual().
     */
    private boolean isManual;
    private String number;
    private String operator;
    private String picUrl;
    private String protectNode;
    private String protectNodeId;
    private String protectPlan;
    private String protectPlanId;
    private String protectRecordId;
    private String protectStartTime;
    /**
     * The done count: the numerator of the row text and the progress value of the bar, 0 until
     * set.
     */
    private int protectedQty;
    /**
     * Handed to DeviceImageUtils.getRoundImage to choose the placeholder shown while picUrl loads.
     */
    private String systemType;
    /**
     * The total count: the denominator of the row text and the bar's max. With both counts at
     * their default 0, the text reads "0/0".
     */
    private int totalProtectQty;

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
}
