/*
 * A plain holder for one mold maintenance entry as returned to the client, with no logic beyond
 * getters and setters. Every value except the manual flag is kept as a String, so dates, counts
 * and durations come as ready text and are never parsed or checked here. Each String stays null
 * until its setter runs, and the manual flag defaults to false.
 */
package com.belnoria.xiaozhuge.module.maintenance.mold.model;

public class MoldMaintenancePreResult {

    private String protectNodeId;
    private String moldName;
    private String protectNode;
    private String protectPerson;
    private String nextProtectDate;
    private String number;
    private String protectRecordId;
    private String moldId;
    private String protectPlanId;
    /**
     * The field is named isManual, but its accessors are isManual() and setManual(), so bean-style
     * tools see a property named "manual".
     */
    private boolean isManual;
    /**
     * Duration and count each exist in two forms, one with a unit and one without (the NoUnit
     * fields). Nothing here derives one from the other, so a producer must fill both.
     */
    private String overProtectDuration;
    /**
     * Stored as text like the other counts, so any arithmetic on it needs parsing by the caller,
     * and a null or non-numeric value is possible.
     */
    private String nextProtectMoldCount;
    private String deviceName;
    private String overMoldCount;
    /**
     * The unit-free twin of overProtectDuration. The two are set independently and can disagree.
     */
    private String overProtectDurationNoUnit;
    /**
     * The unit-free twin of overMoldCount, set independently of it.
     */
    private String overMoldCountNoUnit;
    private String protectPlan;
    /**
     * Holds whatever image path the response supplied; no form or presence is checked here.
     */
    private String picUrl;

    public String getProtectNodeId() {
        return protectNodeId;
    }

    public String getMoldName() {
        return moldName;
    }

    public String getProtectNode() {
        return protectNode;
    }

    public String getProtectPerson() {
        return protectPerson;
    }

    public String getNextProtectDate() {
        return nextProtectDate;
    }

    public String getNumber() {
        return number;
    }

    public String getProtectRecordId() {
        return protectRecordId;
    }

    public String getMoldId() {
        return moldId;
    }

    public String getProtectPlanId() {
        return protectPlanId;
    }

    /**
     * This getter has the same name as the field, and the setter below drops the "is" prefix.
     */
    public boolean isManual() {
        return isManual;
    }

    public String getOverProtectDuration() {
        return overProtectDuration;
    }

    public String getNextProtectMoldCount() {
        return nextProtectMoldCount;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getOverMoldCount() {
        return overMoldCount;
    }

    public String getOverProtectDurationNoUnit() {
        return overProtectDurationNoUnit;
    }

    public String getOverMoldCountNoUnit() {
        return overMoldCountNoUnit;
    }

    public String getProtectPlan() {
        return protectPlan;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setProtectNodeId(String protectNodeId) {
        this.protectNodeId = protectNodeId;
    }

    public void setMoldName(String moldName) {
        this.moldName = moldName;
    }

    public void setProtectNode(String protectNode) {
        this.protectNode = protectNode;
    }

    public void setProtectPerson(String protectPerson) {
        this.protectPerson = protectPerson;
    }

    public void setNextProtectDate(String nextProtectDate) {
        this.nextProtectDate = nextProtectDate;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setProtectRecordId(String protectRecordId) {
        this.protectRecordId = protectRecordId;
    }

    public void setMoldId(String moldId) {
        this.moldId = moldId;
    }

    public void setProtectPlanId(String protectPlanId) {
        this.protectPlanId = protectPlanId;
    }

    public void setManual(boolean manual) {
        isManual = manual;
    }

    public void setOverProtectDuration(String overProtectDuration) {
        this.overProtectDuration = overProtectDuration;
    }

    public void setNextProtectMoldCount(String nextProtectMoldCount) {
        this.nextProtectMoldCount = nextProtectMoldCount;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setOverMoldCount(String overMoldCount) {
        this.overMoldCount = overMoldCount;
    }

    public void setOverProtectDurationNoUnit(String overProtectDurationNoUnit) {
        this.overProtectDurationNoUnit = overProtectDurationNoUnit;
    }

    public void setOverMoldCountNoUnit(String overMoldCountNoUnit) {
        this.overMoldCountNoUnit = overMoldCountNoUnit;
    }

    public void setProtectPlan(String protectPlan) {
        this.protectPlan = protectPlan;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
