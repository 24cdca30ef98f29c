/*
 * Holds one entry of a list of mold repair applications that were sent back. Each entry has the
 * applicant and time, the reason, who handled it and when, the mold and fault, an image address
 * and a cancel flag. It is a passive holder: setters store values unchanged and getters return
 * them.
 */
package com.belnoria.xiaozhuge.module.fix.mold.model;

public class MoldFixBackResult {
    /**
     * applyId and recordId are separate fields. The class never derives one from the other, so
     * each must be filled on its own.
     */
    private String applyId;
    private String applyPerson;
    private String applyTime;
    /**
     * Reason text for sending the entry back; null when the source supplied none.
     */
    private String backReason;
    /**
     * Primitive, so it reads false until setCouldCancel(true) runs. A missing value therefore
     * reads the same as an explicit false.
     */
    private boolean couldCancel;
    private String faultObject;
    private String faultPhenomenon;
    private String handlePerson;
    /**
     * Handle and apply times are strings kept as received, without parsing.
     */
    private String handleTime;
    private String moldName;
    private String number;
    private String picUrl;
    private String questionType;
    private String recordId;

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

    public String getMoldName() {
        return moldName;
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

    /**
     * The boolean getter uses the is prefix, so the bean property is couldCancel, matching the
     * field name.
     */
    public boolean isCouldCancel() {
        return couldCancel;
    }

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

    public void setMoldName(String moldName) {
        this.moldName = moldName;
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
}
