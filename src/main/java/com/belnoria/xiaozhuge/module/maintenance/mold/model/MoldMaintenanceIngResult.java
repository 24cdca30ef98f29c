/*
 * Holds one row of the in-progress mold-maintenance list as a plain bean. Its fields follow the
 * keys in the sample block below, each with a getter and setter and no logic. Besides the mold,
 * plan, node, operator and start time, it carries two progress counters. It has no end time, audit
 * data or status flags.
 */
package com.belnoria.xiaozhuge.module.maintenance.mold.model;

/**
 * 模具保养 - 保养中列表实体
 *
 */
public class MoldMaintenanceIngResult {

    /**
     * isManual : true
     * moldId : string
     * moldName : string
     * number : string
     * operator : string
     * picUrl : string
     * protectNode : string
     * protectNodeId : string
     * protectPlan : string
     * protectPlanId : string
     * protectRecordId : string
     * protectStartTime : string
     * protectedQty : 0
     * totalProtectQty : 0
     */

    private boolean isManual;
    /**
     * The mold is identified by moldId and moldName, the same names the finished-list row uses.
     */
    private String moldId;
    private String moldName;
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
     * Progress counters are primitive ints that read 0 when never set. Nothing here keeps
     * protectedQty at or below totalProtectQty.
     */
    private int protectedQty;
    private int totalProtectQty;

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

    public String getProtectRecordId() {
        return protectRecordId;
    }

    public String getProtectStartTime() {
        return protectStartTime;
    }

    public int getProtectedQty() {
        return protectedQty;
    }

    public int getTotalProtectQty() {
        return totalProtectQty;
    }

    /**
     * Getter isManual and setter setManual both map to the isManual field.
     */
    public boolean isManual() {
        return isManual;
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

    public void setProtectRecordId(String protectRecordId) {
        this.protectRecordId = protectRecordId;
    }

    public void setProtectStartTime(String protectStartTime) {
        this.protectStartTime = protectStartTime;
    }

    public void setProtectedQty(int protectedQty) {
        this.protectedQty = protectedQty;
    }

    /**
     * Accepts any int, negative values included.
     */
    public void setTotalProtectQty(int totalProtectQty) {
        this.totalProtectQty = totalProtectQty;
    }
}
