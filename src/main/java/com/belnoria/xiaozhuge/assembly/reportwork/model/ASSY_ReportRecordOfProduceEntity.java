/*
 * A flat report record: who produced, reported and checked the work, when it happened, its check
 * status, and the qualified, stored and defective quantities. Every value is kept as the string
 * received and nothing here parses or checks it. It has the same fields as
 * ASSY_ReportRecordOfProduceEntity.GroupEntity but is a plain class rather than a tree node.
 * ASSY_ReportWorkDetailEntity holds these records in its report list.
 */
package com.belnoria.xiaozhuge.assembly.reportwork.model;

public class ASSY_ReportRecordOfProduceEntity {

    private String recordId;
    private String taskNumber;
    private String entryMode;
    /**
     * checkStatus holds the status value and checkStatusDesc its text form. They are set
     * separately, so changing one leaves the other as it was.
     */
    private String checkStatus;
    private String checkStatusDesc;
    /**
     * Times are kept as strings with no parsing, so their format is whatever the source supplies
     * and any comparison of them is textual unless callers convert.
     */
    private String checkTime;
    private String reportingTime;
    private String productionPersonnel;
    private String reportPerson;
    /**
     * Quantities are strings too. Numeric use needs parsing by the caller, and a value the source
     * left out stays null.
     */
    private String reportQualifiedQty;
    private String qualifiedData;
    private String qtyRepositories;
    private String qtyDefectiveProducts;
    /**
     * checkPerson comes last in the declarations but carries the same meaning as in GroupEntity.
     * Field order has no effect here because this class is not parcelled.
     */
    private String checkPerson;

    public String getCheckPerson() {
        return checkPerson;
    }

    public void setCheckPerson(String checkPerson) {
        this.checkPerson = checkPerson;
    }

    public String getCheckStatusDesc() {
        return checkStatusDesc;
    }

    public void setCheckStatusDesc(String checkStatusDesc) {
        this.checkStatusDesc = checkStatusDesc;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getTaskNumber() {
        return taskNumber;
    }

    public void setTaskNumber(String taskNumber) {
        this.taskNumber = taskNumber;
    }

    public String getEntryMode() {
        return entryMode;
    }

    public void setEntryMode(String entryMode) {
        this.entryMode = entryMode;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public String getReportingTime() {
        return reportingTime;
    }

    public void setReportingTime(String reportingTime) {
        this.reportingTime = reportingTime;
    }

    public String getProductionPersonnel() {
        return productionPersonnel;
    }

    public void setProductionPersonnel(String productionPersonnel) {
        this.productionPersonnel = productionPersonnel;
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

    public String getQualifiedData() {
        return qualifiedData;
    }

    public void setQualifiedData(String qualifiedData) {
        this.qualifiedData = qualifiedData;
    }

    public String getQtyRepositories() {
        return qtyRepositories;
    }

    public void setQtyRepositories(String qtyRepositories) {
        this.qtyRepositories = qtyRepositories;
    }

    public String getQtyDefectiveProducts() {
        return qtyDefectiveProducts;
    }

    public void setQtyDefectiveProducts(String qtyDefectiveProducts) {
        this.qtyDefectiveProducts = qtyDefectiveProducts;
    }
}
