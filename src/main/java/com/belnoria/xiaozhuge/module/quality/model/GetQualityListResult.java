/*
 * Holds one page of a quality list result as plain serializable data: two paging values and a list
 * of DataArrayEntity records, each a bundle of strings. Nothing here parses, checks or converts
 * values. Every field starts null and changes only through its setter, and each getter returns the
 * stored reference as is.
 */
package com.belnoria.xiaozhuge.module.quality.model;

import java.io.Serializable;
import java.util.List;

public class GetQualityListResult implements Serializable {
    /**
     * Fixed version id for Java serialization; changing it makes earlier serialized instances fail
     * to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 4166646695398154971L;

    /**
     * Paging values are strings, so callers must parse them before any arithmetic and expect null
     * if they were never set.
     */
    private String currentPage;
    private String generalPage;
    /**
     * Serializing this object also serializes the list and every element, so the list
     * implementation itself must be Serializable. The setter stores the caller's list without
     * copying.
     */
    private List<DataArrayEntity> dataArray;

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public String getGeneralPage() {
        return generalPage;
    }

    public void setGeneralPage(String generalPage) {
        this.generalPage = generalPage;
    }

    public List<DataArrayEntity> getDataArray() {
        return dataArray;
    }

    public void setDataArray(List<DataArrayEntity> dataArray) {
        this.dataArray = dataArray;
    }

    /**
     * Static nested, so a record can be built and serialized without an enclosing
     * GetQualityListResult; its version id is separate from the outer one.
     */
    public static class DataArrayEntity implements Serializable{
        private static final long serialVersionUID = 3304413737300418412L;

        private String entryPerson;
        private String entryTime;
        /**
         * Kept as a single string; no splitting or format is applied here.
         */
        private String images;
        private String machineName;
        private String productName;
        private String rejectsId;
        /**
         * Numbers arrive as text like every other field, so a count of 3 is "3" and must be parsed
         * by the caller.
         */
        private String rejectsNumber;
        private String rejectsReason;
        private String remarks;

        public String getEntryPerson() {
            return entryPerson;
        }

        public void setEntryPerson(String entryPerson) {
            this.entryPerson = entryPerson;
        }

        public String getEntryTime() {
            return entryTime;
        }

        public void setEntryTime(String entryTime) {
            this.entryTime = entryTime;
        }

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public String getMachineName() {
            return machineName;
        }

        public void setMachineName(String machineName) {
            this.machineName = machineName;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getRejectsId() {
            return rejectsId;
        }

        public void setRejectsId(String rejectsId) {
            this.rejectsId = rejectsId;
        }

        public String getRejectsNumber() {
            return rejectsNumber;
        }

        public void setRejectsNumber(String rejectsNumber) {
            this.rejectsNumber = rejectsNumber;
        }

        public String getRejectsReason() {
            return rejectsReason;
        }

        public void setRejectsReason(String rejectsReason) {
            this.rejectsReason = rejectsReason;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }
    }
}
