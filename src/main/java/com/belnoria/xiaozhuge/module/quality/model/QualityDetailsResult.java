/*
 * Carries the detail of one quality record as a serializable bean: strings for names, dates,
 * reasons and shift, a boxed Float weight, and a list of CustomDataEntity items. Each field is
 * read and written on its own through its getter and setter. There is no validation, parsing or
 * cross-field consistency, and all fields start null.
 */
package com.belnoria.xiaozhuge.module.quality.model;

import com.belnoria.xiaozhuge.ui.widget.custom.model.CustomDataEntity;

import java.io.Serializable;
import java.util.List;

public class QualityDetailsResult implements Serializable {
    /**
     * Must stay fixed for stored or transmitted instances to deserialize; a mismatch raises
     * InvalidClassException.
     */
    private static final long serialVersionUID = -1242459522549181799L;

    /**
     * Stored as a string while productWeight is a Float, so comparing the two means parsing this
     * one first, e.g. "2.5" through Float.parseFloat gives 2.5f.
     */
    private String defectiveWeight;
    private String entryTime;
    private String macName;
    private String personInCharge;
    private String personInChargeImg;
    private String planNo;
    private String productDate;
    private String productName;
    /**
     * Boxed so an absent value stays null; unboxing null, as in float w = getProductWeight(),
     * throws NullPointerException.
     */
    private Float productWeight;
    private String rejectsImgs;
    private String rejectsNumber;
    /**
     * Reason text and reason id are separate fields with no link kept here, so setting one leaves
     * the other unchanged and both must be set together to agree.
     */
    private String rejectsReason;
    private String rejectsReasonId;
    private String remarks;
    /**
     * Same as the reason pair: shift and shiftId are independent and can disagree if only one is
     * set.
     */
    private String shift;
    private String shiftId;

    /**
     * Serializing this object needs every element of this list to be Serializable, or writeObject
     * throws NotSerializableException.
     */
    private List<CustomDataEntity> customs;

    public List<CustomDataEntity> getCustoms() {
        return customs;
    }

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

    public String getProductDate() {
        return productDate;
    }

    public String getProductName() {
        return productName;
    }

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

    /**
     * Keeps the caller's list reference rather than a copy, so the caller's later edits show
     * through getCustoms.
     */
    public void setCustoms(List<CustomDataEntity> customs) {
        this.customs = customs;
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
}
