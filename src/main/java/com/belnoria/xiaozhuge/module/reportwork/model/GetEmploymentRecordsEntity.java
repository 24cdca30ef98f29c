/*
 * Models one page of listing results: two page counters and a list of RecordsEntity rows, each row
 * a flat set of text values for one record. Fields are filled through setters and read back
 * through getters with no conversion. Both counters are primitive ints that read 0 until set, and
 * records is null until a list is assigned. Every RecordsEntity field is a String, including
 * status, quantities and times, so callers compare or parse them as text.
 */
package com.belnoria.xiaozhuge.module.reportwork.model;

import java.util.List;

public class GetEmploymentRecordsEntity {

    /**
     * currentPage and generalPage are ints, so a missing value and an explicit 0 look the same to
     * callers. Nothing here keeps currentPage positive or within generalPage.
     */
    private int currentPage;
    private int generalPage;

    /**
     * Holds the list reference passed to setRecords, and getRecords returns that same list. An
     * empty list and null are therefore distinct states that callers must both handle.
     */
    private List<RecordsEntity> records;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getGeneralPage() {
        return generalPage;
    }

    public List<RecordsEntity> getRecords() {
        return records;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setGeneralPage(int generalPage) {
        this.generalPage = generalPage;
    }

    public void setRecords(List<RecordsEntity> records) {
        this.records = records;
    }

    /**
     * Declared static, so rows can be created without an enclosing GetEmploymentRecordsEntity
     * instance.
     */
    public static class RecordsEntity {
        private String checkPerson;
        /**
         * checkStatus and checkStatusDesc are separate Strings, and nothing here derives one from
         * the other. A row can therefore carry a status code with a mismatched or empty
         * description.
         */
        private String checkStatus;
        private String checkStatusDesc;
        private String checkTime;
        private String entryMode;
        private String macName;
        private String moldName;
        private String planNo;
        private String produceDate;
        private String productName;
        private String productNo;
        private String productionPersonnel;
        /**
         * The quantity fields, including qtyDefectiveProducts, qtyRepositories and qualifiedData,
         * are text. Compared as Strings, "10" sorts before "9", so numeric sorting or totals need
         * parsing.
         */
        private String qtyDefectiveProducts;
        private String qtyRepositories;
        private String qualifiedData;
        /**
         * Rows do not override equals, so two RecordsEntity objects with the same recordId are
         * still unequal unless they are the same object.
         */
        private String recordId;
        private String reportPerson;
        private String reportingTime;
        private String shiftName;
        private String spec;
        /**
         * The task is called taskNumber here but taskNo in EmploymentRecordsDetailsEntity, so
         * copying between the two needs an explicit mapping.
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
