/*
 * Flat record of one production report: fourteen String fields with plain accessors, each null
 * until set. It has the same field names and types as
 * CNC_MultiReportRecordOfProduceEntity.GroupEntity but does not extend BaseNode, so it cannot go
 * into that node tree's group list directly. Quantity-named fields such as qtyDefectiveProducts,
 * qtyRepositories and reportQualifiedQty are text and need parsing before arithmetic.
 */
package com.belnoria.xiaozhuge.cnc.reportwork.model;

public class CNC_ReportRecordOfProduceEntity {

    private String reportingTime;
    /**
     * A String here, next to its text description checkStatusDesc.
     * CNC_EmploymentRecordsDetailsEntity keeps checkStatus as an int, so matching the two needs a
     * conversion.
     */
    private String checkStatus;
    private String productionPersonnel;
    private String qtyDefectiveProducts;
    private String qtyRepositories;
    private String reportPerson;
    /**
     * A third quantity-named field beside qtyRepositories and qualifiedData. Each is held
     * separately and none is computed from the others in this class.
     */
    private String reportQualifiedQty;
    private String checkStatusDesc;
    private String taskNumber;
    private String checkTime;
    private String entryMode;
    private String checkPerson;
    /**
     * recordId is a String key; nothing here checks it for null or empty.
     */
    private String recordId;
    private String qualifiedData;

    public String getReportingTime() {
        return reportingTime;
    }

    public void setReportingTime(String reportingTime) {
        this.reportingTime = reportingTime;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getProductionPersonnel() {
        return productionPersonnel;
    }

    public void setProductionPersonnel(String productionPersonnel) {
        this.productionPersonnel = productionPersonnel;
    }

    public String getQtyDefectiveProducts() {
        return qtyDefectiveProducts;
    }

    public void setQtyDefectiveProducts(String qtyDefectiveProducts) {
        this.qtyDefectiveProducts = qtyDefectiveProducts;
    }

    public String getQtyRepositories() {
        return qtyRepositories;
    }

    public void setQtyRepositories(String qtyRepositories) {
        this.qtyRepositories = qtyRepositories;
    }

    public String getReportPerson() {
        return reportPerson;
    }

    public void setReportPerson(String reportPerson) {
        this.reportPerson = reportPerson;
    }

    public String getReportQualifiedQty() {
        return reportQualifiedQty;
    }

    public void setReportQualifiedQty(String reportQualifiedQty) {
        this.reportQualifiedQty = reportQualifiedQty;
    }

    public String getCheckStatusDesc() {
        return checkStatusDesc;
    }

    public void setCheckStatusDesc(String checkStatusDesc) {
        this.checkStatusDesc = checkStatusDesc;
    }

    public String getTaskNumber() {
        return taskNumber;
    }

    public void setTaskNumber(String taskNumber) {
        this.taskNumber = taskNumber;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public String getEntryMode() {
        return entryMode;
    }

    public void setEntryMode(String entryMode) {
        this.entryMode = entryMode;
    }

    public String getCheckPerson() {
        return checkPerson;
    }

    public void setCheckPerson(String checkPerson) {
        this.checkPerson = checkPerson;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getQualifiedData() {
        return qualifiedData;
    }

    /**
     * Like every setter in this class, it stores the value as given, with no trimming, parsing or
     * validation.
     */
    public void setQualifiedData(String qualifiedData) {
        this.qualifiedData = qualifiedData;
    }
}
