/*
 * A mutable holder for the details of one call. It records who started the call, its start and end
 * times, and three handling stages. The confirm and deal stages each have a user, a time or date,
 * and a remark; the finish stage has a user and a remark but no time field. It also holds a type
 * and a machine name. Every field is a String with a plain getter and setter and no checks, so
 * values come back exactly as set, including null. Times are kept as text and never parsed here.
 */
package com.belnoria.xiaozhuge.module.call.model;

public class CallDetailEntity {

    /**
     * The fields are grouped by stage: originator and times first, then confirm, deal and finish.
     * A maintainer adding a stage field should keep its getter and setter in the same plain form
     * as the rest.
     */
    private String originatorName;
    private String startTime;
    private String endTime;
    private String confirmUserName;
    private String confirmDate;
    private String confirmRemark;
    private String remark;
    private String dealUserName;
    private String dealTime;
    private String dealingRemark;
    private String finishUserName;
    private String finishRemark;
    /**
     * Free text; no set of allowed values is enforced, so callers must not assume it matches any
     * fixed list.
     */
    private String type;
    private String machineName;

    public String getConfirmDate() {
        return confirmDate;
    }

    public String getConfirmRemark() {
        return confirmRemark;
    }

    public String getConfirmUserName() {
        return confirmUserName;
    }

    public String getDealTime() {
        return dealTime;
    }

    public String getDealUserName() {
        return dealUserName;
    }

    public String getDealingRemark() {
        return dealingRemark;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFinishRemark() {
        return finishRemark;
    }

    public String getFinishUserName() {
        return finishUserName;
    }

    public String getMachineName() {
        return machineName;
    }

    public String getOriginatorName() {
        return originatorName;
    }

    public String getRemark() {
        return remark;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getType() {
        return type;
    }

    public void setConfirmDate(String confirmDate) {
        this.confirmDate = confirmDate;
    }

    public void setConfirmRemark(String confirmRemark) {
        this.confirmRemark = confirmRemark;
    }

    public void setConfirmUserName(String confirmUserName) {
        this.confirmUserName = confirmUserName;
    }

    public void setDealTime(String dealTime) {
        this.dealTime = dealTime;
    }

    public void setDealUserName(String dealUserName) {
        this.dealUserName = dealUserName;
    }

    public void setDealingRemark(String dealingRemark) {
        this.dealingRemark = dealingRemark;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFinishRemark(String finishRemark) {
        this.finishRemark = finishRemark;
    }

    public void setFinishUserName(String finishUserName) {
        this.finishUserName = finishUserName;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    public void setOriginatorName(String originatorName) {
        this.originatorName = originatorName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setType(String type) {
        this.type = type;
    }
}
