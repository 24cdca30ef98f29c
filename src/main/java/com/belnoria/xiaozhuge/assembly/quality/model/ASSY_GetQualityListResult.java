/*
 * Serializable holder for one page of quality-inspection records: paging values kept as strings
 * plus a list of DataArrayEntity rows made only of string fields. It has no logic; every value is
 * set and read through plain accessors, and nothing here checks or converts it.
 */
package com.belnoria.xiaozhuge.assembly.quality.model;

import java.io.Serializable;
import java.util.List;

/**
 * @desc: 品质检测列表
 */

public class ASSY_GetQualityListResult implements Serializable {

    /**
     * A fixed id keeps serialized instances readable across builds while fields stay compatible;
     * changing it breaks reading data stored earlier.
     */
    private static final long serialVersionUID = 1929029222161242943L;

    /**
     * Both paging values are strings; callers must parse them before doing arithmetic or comparing
     * them as numbers.
     */
    private String currentPage;
    private String generalPage;
    private List<DataArrayEntity> dataArray;

    public String getCurrentPage() {
        return currentPage;
    }

    public String getGeneralPage() {
        return generalPage;
    }

    /**
     * Null until set; the stored list itself is returned, so changes made through it affect this
     * object.
     */
    public List<DataArrayEntity> getDataArray() {
        return dataArray;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public void setGeneralPage(String generalPage) {
        this.generalPage = generalPage;
    }

    public void setDataArray(List<DataArrayEntity> dataArray) {
        this.dataArray = dataArray;
    }

    /**
     * One record per list row; the machine-detail list adapter reads its name, reason, machine,
     * process type, remarks, entry time, images, unique code and reject number.
     */
    public static class DataArrayEntity implements Serializable {

        private static final long serialVersionUID = -5411669809585894073L;

        private String entryPerson;
        private String entryTime;
        /**
         * The list row only checks this for emptiness, to show or hide the picture marker.
         */
        private String images;
        private String machineName;
        private String processType;
        private String productName;
        private String rejectsId;
        /**
         * A string, shown as text exactly as stored.
         */
        private String rejectsNumber;
        private String rejectsReason;
        private String remarks;
        /**
         * When non-empty, the list row shows this code in place of rejectsNumber.
         */
        private String uniqueProductCode;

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

        public String getUniqueProductCode() {
            return uniqueProductCode;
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

        public void setUniqueProductCode(String uniqueProductCode) {
            this.uniqueProductCode = uniqueProductCode;
        }
    }
}
