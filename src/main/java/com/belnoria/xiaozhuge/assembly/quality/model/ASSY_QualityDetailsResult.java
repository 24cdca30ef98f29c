/*
 * Serializable value object for one batch's quality-inspection details, made of string fields plus
 * a boxed Float product weight, each with a plain getter and setter. Nothing here validates,
 * parses or links the values; related pairs such as a reason and its id are stored independently.
 */
package com.belnoria.xiaozhuge.assembly.quality.model;

import java.io.Serializable;

/**
 * @desc: 批次质量检测信息
 */
public class ASSY_QualityDetailsResult implements Serializable {
    /**
     * A fixed id keeps serialized instances readable across builds while fields stay compatible;
     * changing it breaks reading data stored earlier.
     */
    private static final long serialVersionUID = 6230741796297021988L;

    private String planNo;
    private String processName;
    private String personInChargeImg;
    private String processType;
    private String macName;
    /**
     * Kept as a string, unlike productWeight, so callers must parse it before any arithmetic.
     */
    private String defectiveWeight;
    private String shift;
    private String rejectsReason;
    private String remarks;
    /**
     * Times and dates are plain strings; no format is checked here.
     */
    private String entryTime;
    private String uniqueProductCode;
    private String personInCharge;
    /**
     * Stored separately from rejectsReason; setting one does not change the other.
     */
    private String rejectsReasonId;
    private String productName;

    /**
     * A string count; callers must parse it before any arithmetic.
     */
    private String rejectsNumber;
    private String rejectsImgs;
    /**
     * Stored separately from shift; setting one does not change the other.
     */
    private String shiftId;
    private String productDate;
    /**
     * A boxed Float that stays null until set; unboxing it unchecked throws NullPointerException.
     */
    private Float productWeight;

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
     * Returns the boxed value, which may be null.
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

    public String getUniqueProductCode() {
        return uniqueProductCode;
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

    public void setUniqueProductCode(String uniqueProductCode) {
        this.uniqueProductCode = uniqueProductCode;
    }
}
