/*
 * Holds one row of a finished mold repair list as plain strings and two flags. Values go in
 * through setters and come out through getters, with no checks or conversion. Every field is null
 * or false until its setter runs, and each setter overwrites only its own field.
 */
package com.belnoria.xiaozhuge.module.fix.mold.model;

public class EndMoldFixListResult {
    private String applyMan;
    /**
     * Primitive boolean, so a source that omits it leaves it false. Nothing in the class ties it
     * to the other fields or to isCnacel.
     */
    private boolean couldCancel;
    /**
     * The field is named isCnacel, but its accessors isCnacel() and setCnacel(boolean) form the
     * JavaBeans property cnacel. Tools that read fields and tools that read accessors therefore
     * see different names, and a rename must keep both in step.
     */
    private boolean isCnacel;
    private String faultObject;
    private String faultPhenomenon;
    /**
     * Fix start and end times are kept as received. The class never parses or compares them, so
     * nothing guarantees that the end follows the start.
     */
    private String fixEndTime;
    private String fixStartTime;
    private String moldName;
    private String number;
    /**
     * Image address kept as a plain string; it is not checked or resolved here.
     */
    private String picUrl;
    //提交时间
    private String processAtCreationTime;
    private String questionType;
    private String recordId;
    private String repairMan;
    private String reportRepairTime;

    public String getApplyMan() {
        return applyMan;
    }

    public String getFaultObject() {
        return faultObject;
    }

    public String getFaultPhenomenon() {
        return faultPhenomenon;
    }

    public String getFixEndTime() {
        return fixEndTime;
    }

    public String getFixStartTime() {
        return fixStartTime;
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

    public String getProcessAtCreationTime() {
        return processAtCreationTime;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getRepairMan() {
        return repairMan;
    }

    public String getReportRepairTime() {
        return reportRepairTime;
    }

    public boolean isCnacel() {
        return isCnacel;
    }

    public boolean isCouldCancel() {
        return couldCancel;
    }

    public void setApplyMan(String applyMan) {
        this.applyMan = applyMan;
    }

    public void setCnacel(boolean cnacel) {
        isCnacel = cnacel;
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

    public void setFixEndTime(String fixEndTime) {
        this.fixEndTime = fixEndTime;
    }

    public void setFixStartTime(String fixStartTime) {
        this.fixStartTime = fixStartTime;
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

    public void setProcessAtCreationTime(String processAtCreationTime) {
        this.processAtCreationTime = processAtCreationTime;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setRepairMan(String repairMan) {
        this.repairMan = repairMan;
    }

    public void setReportRepairTime(String reportRepairTime) {
        this.reportRepairTime = reportRepairTime;
    }
}
