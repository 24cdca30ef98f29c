/*
 * Mutable bean that holds one record as fourteen String fields and one boolean. Values go in
 * through setters and come out through getters with no conversion, checking or derived values.
 * Every String starts null and couldCancel starts false until a setter runs, so a reader sees
 * exactly what the last setter stored, null or empty text included.
 */
package com.belnoria.xiaozhuge.module.fix.mac.model;

public class DeviceFixBackResult {
    private String applyId;
    private String applyPerson;
    /**
     * applyTime and handleTime are kept as raw text. Nothing here parses or orders them, so
     * working out the gap between the two, or which came first, needs parsing by the caller.
     */
    private String applyTime;
    private String backReason;
    /**
     * Primitive, so it can never be null. An instance whose setter was never called reports false.
     */
    private boolean couldCancel;
    private String deviceName;
    private String faultObject;
    private String faultPhenomenon;
    private String handlePerson;
    private String handleTime;
    /**
     * Held as text, not parsed, so any characters the setter receives, leading zeros included, are
     * kept exactly as given.
     */
    private String number;
    private String picUrl;
    private String questionType;
    private String recordId;
    private String systemType;

    public String getApplyId() {
        return applyId;
    }

    public String getApplyPerson() {
        return applyPerson;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public String getBackReason() {
        return backReason;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getFaultObject() {
        return faultObject;
    }

    public String getFaultPhenomenon() {
        return faultPhenomenon;
    }

    public String getHandlePerson() {
        return handlePerson;
    }

    public String getHandleTime() {
        return handleTime;
    }

    public String getNumber() {
        return number;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getSystemType() {
        return systemType;
    }

    /**
     * The boolean getter uses the is prefix, so by JavaBeans naming the property it exposes is
     * couldCancel, which matches the setter below.
     */
    public boolean isCouldCancel() {
        return couldCancel;
    }

    /**
     * Stores the argument as given with no null or format check. The same holds for every setter
     * in this class.
     */
    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public void setApplyPerson(String applyPerson) {
        this.applyPerson = applyPerson;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public void setBackReason(String backReason) {
        this.backReason = backReason;
    }

    public void setCouldCancel(boolean couldCancel) {
        this.couldCancel = couldCancel;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setFaultObject(String faultObject) {
        this.faultObject = faultObject;
    }

    public void setFaultPhenomenon(String faultPhenomenon) {
        this.faultPhenomenon = faultPhenomenon;
    }

    public void setHandlePerson(String handlePerson) {
        this.handlePerson = handlePerson;
    }

    public void setHandleTime(String handleTime) {
        this.handleTime = handleTime;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }
}
