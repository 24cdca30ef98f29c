/*
 * Carries the full detail of a single quality-reject record as a Serializable bean. It groups who
 * entered the record and when, the plan, product and process it belongs to, the shift, and the
 * reject count, reason, weights, images and remarks. Values are stored exactly as set, with no
 * validation and no conversion between fields.
 */
package com.belnoria.xiaozhuge.cnc.quality.model;

import java.io.Serializable;

public class CNC_QualityDetailsResult implements Serializable {
    /**
     * The fixed serialVersionUID keeps the serialized form compatible only as long as this number
     * stays unchanged.
     */
    private static final long serialVersionUID = 6230741796297021988L;

    /**
     * Stored as a String, unlike productWeight, so callers must parse it themselves before doing
     * any arithmetic.
     */
    private String defectiveWeight;
    private String entryTime;
    private String macName;
    private String personInCharge;
    private String personInChargeImg;
    private String planNo;
    private String processName;
    private String processType;
    private String productDate;
    private String productName;
    /**
     * The only non-String field; as a boxed Float it is null when unset, and unboxing it to a
     * float would then throw NullPointerException.
     */
    private Float productWeight;
    private String rejectsImgs;
    private String rejectsNumber;
    private String rejectsReason;
    /**
     * rejectsReason and rejectsReasonId are set independently, so nothing in this class keeps the
     * text and the id in step.
     */
    private String rejectsReasonId;
    private String remarks;
    private String shift;
    /**
     * shift and shiftId, like the reason pair, have separate setters with no link between them.
     */
    private String shiftId;

    public String getDefectiveWeight() {
        return defectiveWeight;
    }

    public String getEntryTime() {
        return entryTime;
    }

    public String getMacName() {
        return macName;
    }

    public String getPersonInCharge() {
        return personInCharge;
    }

    public String getPersonInChargeImg() {
        return personInChargeImg;
    }

    public String getPlanNo() {
        return planNo;
    }

    public String getProcessName() {
        return processName;
    }

    public String getProcessType() {
        return processType;
    }

    public String getProductDate() {
        return productDate;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * Returns the same boxed instance that was set, which may be null.
     */
    public Float getProductWeight() {
        return productWeight;
    }

    public String getRejectsImgs() {
        return rejectsImgs;
    }

    public String getRejectsNumber() {
        return rejectsNumber;
    }

    public String getRejectsReason() {
        return rejectsReason;
    }

    public String getRejectsReasonId() {
        return rejectsReasonId;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getShift() {
        return shift;
    }

    public String getShiftId() {
        return shiftId;
    }

    public void setDefectiveWeight(String defectiveWeight) {
        this.defectiveWeight = defectiveWeight;
    }

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }

    public void setMacName(String macName) {
        this.macName = macName;
    }

    public void setPersonInCharge(String personInCharge) {
        this.personInCharge = personInCharge;
    }

    public void setPersonInChargeImg(String personInChargeImg) {
        this.personInChargeImg = personInChargeImg;
    }

    public void setPlanNo(String planNo) {
        this.planNo = planNo;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    public void setProductDate(String productDate) {
        this.productDate = productDate;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Accepts null, which clears the weight.
     */
    public void setProductWeight(Float productWeight) {
        this.productWeight = productWeight;
    }

    public void setRejectsImgs(String rejectsImgs) {
        this.rejectsImgs = rejectsImgs;
    }

    public void setRejectsNumber(String rejectsNumber) {
        this.rejectsNumber = rejectsNumber;
    }

    public void setRejectsReason(String rejectsReason) {
        this.rejectsReason = rejectsReason;
    }

    public void setRejectsReasonId(String rejectsReasonId) {
        this.rejectsReasonId = rejectsReasonId;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setShift(String shift) {
        this.shift = shift;
    }

    public void setShiftId(String shiftId) {
        this.shiftId = shiftId;
    }
}
