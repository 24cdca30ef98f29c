/*
 * Holds the full details of one production record as a mutable bean. It carries identifiers,
 * product and plan fields, the report and exam person and date fields, weights, wages and
 * quantities, and two nested lists: CNC_ReportBadDataEntity entries and ReportCustomDataEntity
 * entries. Most values are Strings, including quantity and weight fields such as qtyEligible and
 * standardWeight, so any arithmetic needs the caller to parse them first. Only pieceWage and
 * productWeight are boxed Floats, checkStatus is a primitive int and isDeletePermissions is a
 * primitive boolean. No accessor validates, copies or defaults anything; each setter stores its
 * argument as given.
 */
package com.belnoria.xiaozhuge.cnc.reportwork.model;

import com.belnoria.xiaozhuge.module.reportwork.model.ReportCustomDataEntity;

import java.util.List;

public class CNC_EmploymentRecordsDetailsEntity {

    /**
     * A String identifier; the same name and type also appear on
     * CNC_MultiJobDetailsProductionInfoEntity.
     */
    private String productionRecordId;
    private String productionRecordMac;
    private String taskNo;
    private String productNo;
    private String productName;
    private String spec;
    private String processType;
    private String productionRecordShifts;
    private String reportPerson;
    private String reportDate;
    /**
     * This and the quantity, weight and package fields down to unitPackage are kept as text, and
     * an unset one is null rather than zero, so null-check and parse before doing any arithmetic.
     */
    private String standardWeight;
    private String qtyEligible;
    private String qtyDefectiveProducts;
    private String defectiveWeight;
    private String mantissaPackage;
    private String standardPackage;
    private String unitPackage;
    private String examPerson;
    private String examDate;
    /**
     * Primitive, so it reads false until set. Its accessors are isDeletePermissions and
     * setDeletePermissions, which bean-style introspection maps to a property named
     * deletePermissions, while anything reading fields directly sees the name isDeletePermissions.
     */
    private boolean isDeletePermissions;
    private String note;
    /**
     * Boxed Float, so it can be null, and auto-unboxing a null value throws NullPointerException.
     * The String slicePieceWage beside it has no such unboxing step.
     */
    private Float pieceWage;
    private String slicePieceWage;
    private String productionPersonnel;
    private String moldNo;
    private String moldName;
    private String productionStaffId;
    private String planNo;
    /**
     * Primitive int, unlike the String checkStatus on the row types in this package, so an unset
     * value reads as 0 instead of null; compare as numbers here and as text on the rows.
     */
    private int checkStatus;
    private String produceDate;
    /**
     * Nullable Float like pieceWage; check for null before unboxing it into a float.
     */
    private Float productWeight;

    /**
     * Per-reason defect entries; each entry offers isValid and the zero-defaulting getCountNonNull
     * and getWeightNonNull, so totals can be summed without null checks on count or weight. The
     * list itself is null until set.
     */
    private List<CNC_ReportBadDataEntity> badData;
    /**
     * Entries of ReportCustomDataEntity from the module.reportwork package, stored by reference
     * and null until set.
     */
    private List<ReportCustomDataEntity> customVo;


    public String getProductionRecordId() {
        return productionRecordId;
    }

    public void setProductionRecordId(String productionRecordId) {
        this.productionRecordId = productionRecordId;
    }

    public String getProductionRecordMac() {
        return productionRecordMac;
    }

    public void setProductionRecordMac(String productionRecordMac) {
        this.productionRecordMac = productionRecordMac;
    }

    public String getTaskNo() {
        return taskNo;
    }

    public void setTaskNo(String taskNo) {
        this.taskNo = taskNo;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getProcessType() {
        return processType;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    public String getProductionRecordShifts() {
        return productionRecordShifts;
    }

    public void setProductionRecordShifts(String productionRecordShifts) {
        this.productionRecordShifts = productionRecordShifts;
    }

    public String getReportPerson() {
        return reportPerson;
    }

    public void setReportPerson(String reportPerson) {
        this.reportPerson = reportPerson;
    }

    public String getReportDate() {
        return reportDate;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }

    public String getStandardWeight() {
        return standardWeight;
    }

    public void setStandardWeight(String standardWeight) {
        this.standardWeight = standardWeight;
    }

    public String getQtyEligible() {
        return qtyEligible;
    }

    public void setQtyEligible(String qtyEligible) {
        this.qtyEligible = qtyEligible;
    }

    public String getQtyDefectiveProducts() {
        return qtyDefectiveProducts;
    }

    public void setQtyDefectiveProducts(String qtyDefectiveProducts) {
        this.qtyDefectiveProducts = qtyDefectiveProducts;
    }

    public String getDefectiveWeight() {
        return defectiveWeight;
    }

    public void setDefectiveWeight(String defectiveWeight) {
        this.defectiveWeight = defectiveWeight;
    }

    public String getMantissaPackage() {
        return mantissaPackage;
    }

    public void setMantissaPackage(String mantissaPackage) {
        this.mantissaPackage = mantissaPackage;
    }

    public String getStandardPackage() {
        return standardPackage;
    }

    public void setStandardPackage(String standardPackage) {
        this.standardPackage = standardPackage;
    }

    public String getUnitPackage() {
        return unitPackage;
    }

    public void setUnitPackage(String unitPackage) {
        this.unitPackage = unitPackage;
    }

    public String getExamPerson() {
        return examPerson;
    }

    public void setExamPerson(String examPerson) {
        this.examPerson = examPerson;
    }

    public String getExamDate() {
        return examDate;
    }

    public void setExamDate(String examDate) {
        this.examDate = examDate;
    }

    /**
     * Returns the primitive field directly, so it gives false for a record whose permission flag
     * was never set.
     */
    public boolean isDeletePermissions() {
        return isDeletePermissions;
    }

    public void setDeletePermissions(boolean deletePermissions) {
        isDeletePermissions = deletePermissions;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Float getPieceWage() {
        return pieceWage;
    }

    public void setPieceWage(Float pieceWage) {
        this.pieceWage = pieceWage;
    }

    public String getSlicePieceWage() {
        return slicePieceWage;
    }

    public void setSlicePieceWage(String slicePieceWage) {
        this.slicePieceWage = slicePieceWage;
    }

    public String getProductionPersonnel() {
        return productionPersonnel;
    }

    public void setProductionPersonnel(String productionPersonnel) {
        this.productionPersonnel = productionPersonnel;
    }

    public String getMoldNo() {
        return moldNo;
    }

    public void setMoldNo(String moldNo) {
        this.moldNo = moldNo;
    }

    public String getMoldName() {
        return moldName;
    }

    public void setMoldName(String moldName) {
        this.moldName = moldName;
    }

    public String getProductionStaffId() {
        return productionStaffId;
    }

    public void setProductionStaffId(String productionStaffId) {
        this.productionStaffId = productionStaffId;
    }

    public String getPlanNo() {
        return planNo;
    }

    public void setPlanNo(String planNo) {
        this.planNo = planNo;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getProduceDate() {
        return produceDate;
    }

    public void setProduceDate(String produceDate) {
        this.produceDate = produceDate;
    }

    public Float getProductWeight() {
        return productWeight;
    }

    public void setProductWeight(Float productWeight) {
        this.productWeight = productWeight;
    }

    public List<CNC_ReportBadDataEntity> getBadData() {
        return badData;
    }

    /**
     * Stores the caller's list reference without a copy, so later changes to that list show
     * through getBadData.
     */
    public void setBadData(List<CNC_ReportBadDataEntity> badData) {
        this.badData = badData;
    }

    public List<ReportCustomDataEntity> getCustomVo() {
        return customVo;
    }

    /**
     * Stores the reference as passed, just as setBadData does; passing null makes getCustomVo
     * return null.
     */
    public void setCustomVo(List<ReportCustomDataEntity> customVo) {
        this.customVo = customVo;
    }
}
