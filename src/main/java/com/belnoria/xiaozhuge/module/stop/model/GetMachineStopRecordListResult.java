/*
 * One page of manual stop records: the page count and page index as Strings, plus a list of
 * DataEntity rows that HandStopRecordAdapter binds. Both the outer class and DataEntity are
 * Serializable, so a whole page, list included, can go through Java serialization.
 */
package com.belnoria.xiaozhuge.module.stop.model;

import java.io.Serializable;
import java.util.List;

public class GetMachineStopRecordListResult implements Serializable{
    private static final long serialVersionUID = -8135414117723943020L;

    /**
     * Both paging values are text and stay null until set; parse them before doing arithmetic.
     */
    private String pageCount;
    private String pageIndex;
    /**
     * Null until setData runs; getData returns this same list object.
     */
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public String getPageCount() {
        return pageCount;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Needs its own Serializable mark and serialVersionUID, because serializing a page with a
     * non-empty data list would otherwise throw NotSerializableException.
     */
    public static class DataEntity implements Serializable {
        private static final long serialVersionUID = 3386863653057317228L;

        private String machineName;
        private String recordTime;
        private String recordUserName;
        private String stopReason;
        /**
         * stopRecordId is carried but not shown by HandStopRecordAdapter, which binds the other
         * five fields.
         */
        private String stopRecordId;
        private String stopTime;


        public String getMachineName() {
            return machineName;
        }

        public String getRecordTime() {
            return recordTime;
        }

        public String getRecordUserName() {
            return recordUserName;
        }

        public String getStopReason() {
            return stopReason;
        }

        public String getStopRecordId() {
            return stopRecordId;
        }

        public String getStopTime() {
            return stopTime;
        }

        public void setMachineName(String machineName) {
            this.machineName = machineName;
        }

        public void setRecordTime(String recordTime) {
            this.recordTime = recordTime;
        }

        public void setRecordUserName(String recordUserName) {
            this.recordUserName = recordUserName;
        }

        public void setStopReason(String stopReason) {
            this.stopReason = stopReason;
        }

        public void setStopRecordId(String stopRecordId) {
            this.stopRecordId = stopRecordId;
        }

        public void setStopTime(String stopTime) {
            this.stopTime = stopTime;
        }
    }
}
