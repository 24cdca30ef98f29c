/*
 * Detail record of one report entry, with plain getters and setters over the fields and two child
 * lists. Several quantities and weights are kept as Strings, pieceWage and productWeight are boxed
 * Floats, and checkStatus is a primitive int. So a missing value shows up as null for the boxed
 * and String fields but as 0 for checkStatus.
 */
package com.belnoria.xiaozhuge.assembly.reportwork.model;

import com.belnoria.xiaozhuge.module.reportwork.model.ReportCustomDataEntity;

import java.util.List;

public class ASSY_EmploymentRecordsDetailsEntity {

    /**
     * Primitive int, so an absent value reads as 0 and cannot be told apart from an explicit 0.
     * The list entity's checkStatus is a String, so values copied between the two must be
     * converted.
     */
    private int checkStatus;
    private String defectiveWeight;
    /**
     * The accessors are isDeletePermissions() and setDeletePermissions(), so bean-style
     * introspection sees a property named deletePermissions, not the field name. Defaults to
     * false.
     */
    private boolean isDeletePermissions;
    private String examDate;
    private String examPerson;
    private String mantissaPackage;
    private String moldName;
    private String moldNo;
    private String note;
    /**
     * Boxed Float, so null means unset. Unboxing it into a float without a null check throws
     * NullPointerException.
     */
    private Float pieceWage;
    private String planNo;
    private String processId;
    private String processName;
    private String produceDate;
    private String productNo;
    private String productName;
    /**
     * Boxed like pieceWage, so it can be null. In contrast, standardWeight and defectiveWeight are
     * Strings and must be parsed before any arithmetic.
     */
    private Float productWeight;
    private String productionPersonnel;
    private String productionRecordId;
    private String productionRecordMac;
    private String productionRecordShifts;
    private String productionStaffId;
    /**
     * Quantities are Strings, so they can be null or non-numeric and need parsing before they are
     * summed or compared.
     */
    private String qtyDefectiveProducts;
    private String qtyEligible;
    private String reportDate;
    private String reportPerson;
    /**
     * Stored as a String, while pieceWage is a Float, so the two wage fields need different
     * handling.
     */
    private String slicePieceWage;
    private String spec;
    private String standardPackage;
    private String standardWeight;
    private String unitPackage;
    private String processType;
    private String taskNo;

    /**
     * Null until set. The getter returns this same list reference, so changes made through it
     * alter the entity.
     */
    private List<ASSY_ReportBadDataEntity> badData;
    /**
     * Custom field values use the shared ReportCustomDataEntity type, not an assembly-specific
     * one.
     */
    private List<ReportCustomDataEntity> customVo;

    /**
     * Returns the stored reference, which may be null, so callers iterating it need a null check.
     */
    public List<ASSY_ReportBadDataEntity> getBadData() {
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

    /**
     * May return null; guard before unboxing.
     */
    public Float getPieceWage() {
        return pieceWage;
    }

    public String getPlanNo() {
        return planNo;
    }

    public String getProcessId() {
        return processId;
    }

    public String getProcessName() {
        return processName;
    }

    public String getProcessType() {
        return processType;
    }

    public String getProduceDate() {
        return produceDate;
    }

    public String getProductNo() {
        return productNo;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * May return null, like getPieceWage.
     */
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
     * Returns false until setDeletePermissions(true) is called.
     */
    public boolean isDeletePermissions() {
        return isDeletePermissions;
    }

    public void setBadData(List<ASSY_ReportBadDataEntity> badData) {
        this.badData = badData;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through this entity.
     */
    public void setCustomVo(List<ReportCustomDataEntity> customVo) {
        this.customVo = customVo;
    }

    public void setDefectiveWeight(String defectiveWeight) {
        this.defectiveWeight = defectiveWeight;
    }

    public void setDeletePermissions(boolean deletePermissions) {
        isDeletePermissions = deletePermissions;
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

    public void setPieceWage(Float pieceWage) {
        this.pieceWage = pieceWage;
    }

    public void setPlanNo(String planNo) {
        this.planNo = planNo;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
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
