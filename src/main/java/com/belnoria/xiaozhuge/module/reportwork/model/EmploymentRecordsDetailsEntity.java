/*
 * Holds the values for one detailed report entry: identifiers, product and mold data, quantities,
 * packaging, weights, inspection details, wage figures, a delete flag and two nested lists of
 * bad-data and custom-data entities. Each member is a plain field with a getter and a setter that
 * store or return the value unchanged, with no checking, parsing or defaults beyond Java's own.
 * Most numeric-looking values are kept as Strings, so callers must parse them. The exceptions are
 * productWeight and pieceWage, which are boxed Floats that can be null, and checkStatus, which is
 * a primitive int that starts at 0.
 */
package com.belnoria.xiaozhuge.module.reportwork.model;

import java.util.List;

public class EmploymentRecordsDetailsEntity {

    private String productNo;

    /**
     * qtyDefectiveProducts and qtyEligible are Strings, not numbers, so adding "3" and "5" needs
     * parsing first. A blank or non-numeric value passes through this class untouched.
     */
    private String qtyDefectiveProducts;
    private String qtyEligible;
    private String taskNo;

    private String entryMode;
    private String note;
    private String productionPersonnel;
    private String productionRecordMac;
    private String productionRecordShifts;
    private String reportDate;
    private String reportPerson;

    private String productionStaffId;
    private String productionRecordId;
    private String planNo;

    private String examPerson;
    private String moldName;
    private String moldNo;
    private String produceDate;

    private String mantissaPackage;
    private String standardPackage;
    private String standardWeight;
    private String unitPackage;

    private String defectiveWeight;
    private String spec;
    private String productName;

    private String examDate;
    /**
     * productWeight is a boxed Float, so null stays distinct from 0.0. Unboxing it into a float
     * without a null check throws NullPointerException.
     */
    private Float productWeight;

    /**
     * checkStatus is a primitive int, so an entity whose status was never set reads 0, the same as
     * an explicit 0. The listing rows in GetEmploymentRecordsEntity keep checkStatus as a String
     * instead, so copying between them needs a conversion.
     */
    private int    checkStatus;
    /**
     * pieceWage is a nullable Float, while slicePieceWage holds a wage as text. The two are
     * independent fields, and nothing here keeps them consistent.
     */
    private Float  pieceWage;
    private String slicePieceWage;

    /**
     * The field is named isDeletePermissions, but its accessors are isDeletePermissions() and
     * setDeletePermissions(), so under JavaBeans rules the property name is deletePermissions. A
     * tool that maps by field name and one that maps by property name will therefore use different
     * keys.
     */
    private boolean isDeletePermissions;

    /**
     * badData and customVo are null until set. The getters return the very list stored here, so
     * adding or removing elements through a getter changes this entity's list.
     */
    private List<ReportBadDataEntity> badData;
    private List<ReportCustomDataEntity> customVo;

    public List<ReportBadDataEntity> getBadData() {
        return badData;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public List<ReportCustomDataEntity> getCustomVo() {
        return customVo;
    }

    public String getDefectiveWeight() {
        return defectiveWeight;
    }

    public String getEntryMode() {
        return entryMode;
    }

    public String getExamDate() {
        return examDate;
    }

    public String getExamPerson() {
        return examPerson;
    }

    public String getMantissaPackage() {
        return mantissaPackage;
    }


    public String getMoldName() {
        return moldName;
    }


    public String getMoldNo() {
        return moldNo;
    }


    public String getNote() {
        return note;
    }

    public Float getPieceWage() {
        return pieceWage;
    }


    public String getPlanNo() {
        return planNo;
    }


    public String getProduceDate() {
        return produceDate;
    }


    public String getProductName() {
        return productName;
    }


    public String getProductNo() {
        return productNo;
    }


    public Float getProductWeight() {
        return productWeight;
    }

    public String getProductionPersonnel() {
        return productionPersonnel;
    }

    public String getProductionRecordId() {
        return productionRecordId;
    }

    public String getProductionRecordMac() {
        return productionRecordMac;
    }

    public String getProductionRecordShifts() {
        return productionRecordShifts;
    }

    public String getProductionStaffId() {
        return productionStaffId;
    }

    public String getQtyDefectiveProducts() {
        return qtyDefectiveProducts;
    }

    public String getQtyEligible() {
        return qtyEligible;
    }

    public String getReportDate() {
        return reportDate;
    }

    public String getReportPerson() {
        return reportPerson;
    }

    public String getSlicePieceWage() {
        return slicePieceWage;
    }

    public String getSpec() {
        return spec;
    }

    public String getStandardPackage() {
        return standardPackage;
    }

    public String getStandardWeight() {
        return standardWeight;
    }

    public String getTaskNo() {
        return taskNo;
    }

    public String getUnitPackage() {
        return unitPackage;
    }

    /**
     * Returns false until setDeletePermissions(true) is called, because a boolean field defaults
     * to false.
     */
    public boolean isDeletePermissions() {
        return isDeletePermissions;
    }

    /**
     * Stores the caller's list reference as is, so later changes the caller makes to that list
     * also show up here.
     */
    public void setBadData(List<ReportBadDataEntity> badData) {
        this.badData = badData;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public void setCustomVo(List<ReportCustomDataEntity> customVo) {
        this.customVo = customVo;
    }

    public void setDefectiveWeight(String defectiveWeight) {
        this.defectiveWeight = defectiveWeight;
    }

    public void setDeletePermissions(boolean deletePermissions) {
        isDeletePermissions = deletePermissions;
    }

    public void setEntryMode(String entryMode) {
        this.entryMode = entryMode;
    }

    public void setExamDate(String examDate) {
        this.examDate = examDate;
    }

    public void setExamPerson(String examPerson) {
        this.examPerson = examPerson;
    }

    public void setMantissaPackage(String mantissaPackage) {
        this.mantissaPackage = mantissaPackage;
    }

    public void setMoldName(String moldName) {
        this.moldName = moldName;
    }

    public void setMoldNo(String moldNo) {
        this.moldNo = moldNo;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Accepts null, which clears a previously set wage so that getPieceWage returns null again.
     */
    public void setPieceWage(Float pieceWage) {
        this.pieceWage = pieceWage;
    }

    public void setPlanNo(String planNo) {
        this.planNo = planNo;
    }

    public void setProduceDate(String produceDate) {
        this.produceDate = produceDate;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    /**
     * Null is kept as given, so getProductWeight can return null even after this setter has been
     * called.
     */
    public void setProductWeight(Float productWeight) {
        this.productWeight = productWeight;
    }

    public void setProductionPersonnel(String productionPersonnel) {
        this.productionPersonnel = productionPersonnel;
    }

    public void setProductionRecordId(String productionRecordId) {
        this.productionRecordId = productionRecordId;
    }

    public void setProductionRecordMac(String productionRecordMac) {
        this.productionRecordMac = productionRecordMac;
    }

    public void setProductionRecordShifts(String productionRecordShifts) {
        this.productionRecordShifts = productionRecordShifts;
    }

    public void setProductionStaffId(String productionStaffId) {
        this.productionStaffId = productionStaffId;
    }

    public void setQtyDefectiveProducts(String qtyDefectiveProducts) {
        this.qtyDefectiveProducts = qtyDefectiveProducts;
    }

    public void setQtyEligible(String qtyEligible) {
        this.qtyEligible = qtyEligible;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }

    public void setReportPerson(String reportPerson) {
        this.reportPerson = reportPerson;
    }

    public void setSlicePieceWage(String slicePieceWage) {
        this.slicePieceWage = slicePieceWage;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public void setStandardPackage(String standardPackage) {
        this.standardPackage = standardPackage;
    }

    public void setStandardWeight(String standardWeight) {
        this.standardWeight = standardWeight;
    }

    public void setTaskNo(String taskNo) {
        this.taskNo = taskNo;
    }

    public void setUnitPackage(String unitPackage) {
        this.unitPackage = unitPackage;
    }
}
