/*
 * Holds one page of report records: the page number, a second page counter named generalPage, and
 * the list of rows on that page. The nested RecordsEntity is a flat row of String fields with
 * plain accessors. All paging fields are primitive ints, so a missing value reads as 0.
 */
package com.belnoria.xiaozhuge.assembly.reportwork.model;

import java.util.List;

public class ASSY_EmploymentRecordsEntity {

    /**
     * Defaults to 0 when never set, which paging code cannot tell apart from a real 0.
     */
    private int currentPage;
    /**
     * Also an int with default 0; it keeps its name as it stands.
     */
    private int generalPage;
    /**
     * Null until set. An empty page and a missing list are different states here.
     */
    private List<RecordsEntity> records;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getGeneralPage() {
        return generalPage;
    }

    /**
     * Returns the stored list itself, which may be null, so callers must check before iterating or
     * appending.
     */
    public List<RecordsEntity> getRecords() {
        return records;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setGeneralPage(int generalPage) {
        this.generalPage = generalPage;
    }

    /**
     * Keeps the caller's list reference rather than copying it.
     */
    public void setRecords(List<RecordsEntity> records) {
        this.records = records;
    }

    /**
     * Static nested class, so a row can be created without an instance of the page wrapper.
     */
    public static class RecordsEntity {

        private String checkPerson;
        /**
         * Kept as a String here, while the detail entity holds checkStatus as an int, so values
         * moving between them must be converted. A null value is possible.
         */
        private String checkStatus;
        /**
         * A separate text field, so any displayed status text does not have to be derived from
         * checkStatus.
         */
        private String checkStatusDesc;
        private String checkTime;
        private String entryMode;
        private String macName;
        private String moldName;
        private String planNo;
        private String processName;
        private String produceDate;
        private String productName;
        private String productNo;
        private String productionPersonnel;
        /**
         * The quantity fields qtyDefectiveProducts, qtyRepositories and qualifiedData are Strings
         * and may be null or empty, so they need parsing before any numeric use.
         */
        private String qtyDefectiveProducts;
        private String qtyRepositories;
        private String qualifiedData;
        /**
         * String id; every row field defaults to null until set.
         */
        private String recordId;
        private String reportPerson;
        private String reportingTime;
        private String shiftName;
        private String spec;
        /**
         * Named taskNumber here but taskNo in the detail entity, so mapping code has to pair the
         * two by hand.
         */
        private String taskNumber;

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

        public String getMacName() {
            return macName;
        }

        public String getMoldName() {
            return moldName;
        }

        public String getPlanNo() {
            return planNo;
        }

        public String getProcessName() {
            return processName;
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

        public String getProductionPersonnel() {
            return productionPersonnel;
        }

        public String getQtyDefectiveProducts() {
            return qtyDefectiveProducts;
        }

        public String getQtyRepositories() {
            return qtyRepositories;
        }

        public String getQualifiedData() {
            return qualifiedData;
        }

        /**
         * Returns the row id as stored, which may be null.
         */
        public String getRecordId() {
            return recordId;
        }

        public String getReportPerson() {
            return reportPerson;
        }

        public String getReportingTime() {
            return reportingTime;
        }

        public String getShiftName() {
            return shiftName;
        }

        public String getSpec() {
            return spec;
        }

        public String getTaskNumber() {
            return taskNumber;
        }

        public void setCheckPerson(String checkPerson) {
            this.checkPerson = checkPerson;
        }

        /**
         * Accepts any string, including null; nothing here restricts it to known status codes.
         */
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

        public void setMacName(String macName) {
            this.macName = macName;
        }

        public void setMoldName(String moldName) {
            this.moldName = moldName;
        }

        public void setPlanNo(String planNo) {
            this.planNo = planNo;
        }

        public void setProcessName(String processName) {
            this.processName = processName;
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

        public void setReportingTime(String reportingTime) {
            this.reportingTime = reportingTime;
        }

        public void setShiftName(String shiftName) {
            this.shiftName = shiftName;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }

        public void setTaskNumber(String taskNumber) {
            this.taskNumber = taskNumber;
        }
    }
}
