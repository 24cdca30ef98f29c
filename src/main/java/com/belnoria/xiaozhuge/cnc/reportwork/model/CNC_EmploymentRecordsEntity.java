/*
 * Wraps one page of record rows: two int page counters and a list of nested RecordsEntity rows,
 * each a flat bag of String fields. The counters are primitives, so an unset one reads 0, while
 * records stays null until set. RecordsEntity shares many field names with
 * CNC_MultiReportRecordOfProduceEntity.GroupEntity and CNC_ReportRecordOfProduceEntity. It adds
 * planNo, productNo, productName, produceDate, spec, macName and shiftName, and it lacks
 * reportQualifiedQty.
 */
package com.belnoria.xiaozhuge.cnc.reportwork.model;

import java.util.List;

public class CNC_EmploymentRecordsEntity {

    /**
     * Page counters held as primitives. Nothing here keeps currentPage within generalPage, so any
     * bounds check belongs to whoever reads or sets them.
     */
    private int generalPage;
    private int currentPage;
    /**
     * Rows of this page, stored by reference. The list is null until set, so check it before
     * iterating; an empty list and a null one are different states here.
     */
    private List<RecordsEntity> records;

    public int getGeneralPage() {
        return generalPage;
    }

    public void setGeneralPage(int generalPage) {
        this.generalPage = generalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public List<RecordsEntity> getRecords() {
        return records;
    }

    /**
     * Keeps the caller's list reference itself, so adding to that list afterwards changes the rows
     * this page reports.
     */
    public void setRecords(List<RecordsEntity> records) {
        this.records = records;
    }

    /**
     * Static nested class, so rows can be created without an outer page instance. Every field is a
     * String and is null until its setter runs.
     */
    public static class RecordsEntity {

        private String recordId;
        private String planNo;
        private String productNo;
        private String productName;
        private String produceDate;
        private String spec;
        /**
         * qualifiedData, qtyRepositories and qtyDefectiveProducts are quantity-named values held
         * as text; parse them before adding or comparing them as numbers, since "10" sorts before
         * "9" as a string.
         */
        private String qualifiedData;
        private String qtyRepositories;
        private String qtyDefectiveProducts;
        private String reportingTime;
        private String reportPerson;
        /**
         * A String here, while CNC_EmploymentRecordsDetailsEntity keeps checkStatus as an int.
         * Compare text when matching a row to its details, for example the string "1" against the
         * int 1.
         */
        private String checkStatus;
        private String checkStatusDesc;
        private String checkPerson;
        private String checkTime;
        private String entryMode;
        private String macName;
        /**
         * taskNumber also appears under the same name on CNC_MultiJobDetailsProductionInfoEntity
         * and on the report record row types.
         */
        private String taskNumber;
        private String shiftName;
        private String productionPersonnel;

        public String getRecordId() {
            return recordId;
        }

        public void setRecordId(String recordId) {
            this.recordId = recordId;
        }

        public String getPlanNo() {
            return planNo;
        }

        public void setPlanNo(String planNo) {
            this.planNo = planNo;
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

        public String getProduceDate() {
            return produceDate;
        }

        public void setProduceDate(String produceDate) {
            this.produceDate = produceDate;
        }

        public String getSpec() {
            return spec;
        }

        public void setSpec(String spec) {
            this.spec = spec;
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

        public String getReportingTime() {
            return reportingTime;
        }

        public void setReportingTime(String reportingTime) {
            this.reportingTime = reportingTime;
        }

        public String getReportPerson() {
            return reportPerson;
        }

        public void setReportPerson(String reportPerson) {
            this.reportPerson = reportPerson;
        }

        public String getCheckStatus() {
            return checkStatus;
        }

        public void setCheckStatus(String checkStatus) {
            this.checkStatus = checkStatus;
        }

        public String getCheckStatusDesc() {
            return checkStatusDesc;
        }

        public void setCheckStatusDesc(String checkStatusDesc) {
            this.checkStatusDesc = checkStatusDesc;
        }

        public String getCheckPerson() {
            return checkPerson;
        }

        public void setCheckPerson(String checkPerson) {
            this.checkPerson = checkPerson;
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

        public String getMacName() {
            return macName;
        }

        public void setMacName(String macName) {
            this.macName = macName;
        }

        public String getTaskNumber() {
            return taskNumber;
        }

        public void setTaskNumber(String taskNumber) {
            this.taskNumber = taskNumber;
        }

        public String getShiftName() {
            return shiftName;
        }

        public void setShiftName(String shiftName) {
            this.shiftName = shiftName;
        }

        public String getProductionPersonnel() {
            return productionPersonnel;
        }

        public void setProductionPersonnel(String productionPersonnel) {
            this.productionPersonnel = productionPersonnel;
        }
    }
}
