/*
 * Plain data holder for one production report record, with check and reporting people, times,
 * status, entry mode, quantities, record id and task number. Every field, counts and times
 * included, is a String, and the class neither parses nor checks any of them, so numeric or date
 * handling is left to whoever reads the values. Each field has one getter and one setter that read
 * or write it directly.
 */
package com.belnoria.xiaozhuge.module.reportwork.model;

public class ReportRecordOfProduceResult {

    /**
     * :检查人
     */
    private String checkPerson;

    /**
     * :检查状态
     */
    private String checkStatus;

    /**
     * : 检查状态描述
     */
    private String checkStatusDesc;

    /**
     * : 检查时间
     */
    private String checkTime;

    /**
     * : 录入方式
     */
    private String entryMode;

    /**
     * :生产人员
     */
    private String productionPersonnel;

    /**
     * :不良品数
     */
    private String qtyDefectiveProducts;

    /**
     * : 仓库数量
     */
    private String qtyRepositories;

    /**
     * : 合格品数
     */
    private String qualifiedData;

    /**
     * : 记录id
     */
    private String recordId;

    /**
     * :上报人
     */
    private String reportPerson;

    /**
     * : 上报合格数量
     */
    private String reportQualifiedQty;

    /**
     * : 上报时间
     */
    private String reportingTime;

    /**
     * : 工单号
     */
    private String taskNumber;

    /**
     * Getters return the stored reference as is and can return null for any field that was never
     * set.
     */
    public String getCheckPerson() {
        return checkPerson;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public String getCheckStatusDesc() {
        return checkStatusDesc;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public String getEntryMode() {
        return entryMode;
    }

    public String getProductionPersonnel() {
        return productionPersonnel;
    }

    /**
     * The defective, repository and qualified quantities are kept as text; they must be parsed
     * before any arithmetic, and a blank or non-numeric value would fail that parse.
     */
    public String getQtyDefectiveProducts() {
        return qtyDefectiveProducts;
    }

    public String getQtyRepositories() {
        return qtyRepositories;
    }

    public String getQualifiedData() {
        return qualifiedData;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getReportPerson() {
        return reportPerson;
    }

    public String getReportQualifiedQty() {
        return reportQualifiedQty;
    }

    /**
     * Reporting and check times are plain strings with no format imposed by this class.
     */
    public String getReportingTime() {
        return reportingTime;
    }

    public String getTaskNumber() {
        return taskNumber;
    }

    /**
     * Setters accept any string, null included, with no validation or conversion.
     */
    public void setCheckPerson(String checkPerson) {
        this.checkPerson = checkPerson;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public void setCheckStatusDesc(String checkStatusDesc) {
        this.checkStatusDesc = checkStatusDesc;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public void setEntryMode(String entryMode) {
        this.entryMode = entryMode;
    }

    public void setProductionPersonnel(String productionPersonnel) {
        this.productionPersonnel = productionPersonnel;
    }

    public void setQtyDefectiveProducts(String qtyDefectiveProducts) {
        this.qtyDefectiveProducts = qtyDefectiveProducts;
    }

    public void setQtyRepositories(String qtyRepositories) {
        this.qtyRepositories = qtyRepositories;
    }

    public void setQualifiedData(String qualifiedData) {
        this.qualifiedData = qualifiedData;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setReportPerson(String reportPerson) {
        this.reportPerson = reportPerson;
    }

    public void setReportQualifiedQty(String reportQualifiedQty) {
        this.reportQualifiedQty = reportQualifiedQty;
    }

    public void setReportingTime(String reportingTime) {
        this.reportingTime = reportingTime;
    }

    public void setTaskNumber(String taskNumber) {
        this.taskNumber = taskNumber;
    }
}
