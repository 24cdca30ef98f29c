/*
 * Holds one page of quality-reject records: page counters kept as strings, plus a list of entries
 * that each hold a flat set of string fields. The machine-detail quality adapter reads these
 * entries to fill its rows. Both classes only get and set values with no checks, so any field may
 * be null if it was never set.
 */
package com.belnoria.xiaozhuge.cnc.quality.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable with a fixed serialVersionUID; changing that number makes objects serialized under
 * the old value fail to deserialize.
 */
public class CNC_GetQualityListResult implements Serializable {
    private static final long serialVersionUID = 1929029222161242943L;
    private String currentPage;
    /**
     * Serializing this object also serializes every element, which is why DataArrayEntity
     * implements Serializable too; a null list is written as null.
     */
    private List<DataArrayEntity> dataArray;
    private String generalPage;

    public String getCurrentPage() {
        return currentPage;
    }

    public List<DataArrayEntity> getDataArray() {
        return dataArray;
    }

    public String getGeneralPage() {
        return generalPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show through
     * getDataArray.
     */
    public void setDataArray(List<DataArrayEntity> dataArray) {
        this.dataArray = dataArray;
    }

    public void setGeneralPage(String generalPage) {
        this.generalPage = generalPage;
    }

    /**
     * Every field is a String, including rejectsNumber and entryTime, so no parsing or formatting
     * happens here; entryPerson and rejectsId are not read by the adapter that displays these
     * entries.
     */
    public static class DataArrayEntity implements Serializable {
        private static final long serialVersionUID = -5411669809585894073L;
        private String entryPerson;
        private String entryTime;
        private String images;
        private String machineName;
        private String processType;
        private String productName;
        private String rejectsId;
        private String rejectsNumber;
        private String rejectsReason;
        private String remarks;

        public String getEntryPerson() {
            return entryPerson;
        }

        public String getEntryTime() {
            return entryTime;
        }

        public String getImages() {
            return images;
        }

        public String getMachineName() {
            return machineName;
        }

        public String getProcessType() {
            return processType;
        }

        public String getProductName() {
            return productName;
        }

        public String getRejectsId() {
            return rejectsId;
        }

        public String getRejectsNumber() {
            return rejectsNumber;
        }

        public String getRejectsReason() {
            return rejectsReason;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setEntryPerson(String entryPerson) {
            this.entryPerson = entryPerson;
        }

        public void setEntryTime(String entryTime) {
            this.entryTime = entryTime;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public void setMachineName(String machineName) {
            this.machineName = machineName;
        }

        public void setProcessType(String processType) {
            this.processType = processType;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setRejectsId(String rejectsId) {
            this.rejectsId = rejectsId;
        }

        public void setRejectsNumber(String rejectsNumber) {
            this.rejectsNumber = rejectsNumber;
        }

        public void setRejectsReason(String rejectsReason) {
            this.rejectsReason = rejectsReason;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }
    }
}
