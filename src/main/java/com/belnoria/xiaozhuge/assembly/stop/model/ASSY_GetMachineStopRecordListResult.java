/*
 * Holds one page of machine stop records. The rows sit in data, and pageCount and pageIndex are
 * kept as strings, so callers must parse them before doing any paging arithmetic. Each DataEntity
 * carries the values ASSY_HandStopRecordAdapter shows: machine, record time, duration, reason and
 * the recording user. Both the outer class and DataEntity are Serializable, each with its own
 * serialVersionUID.
 */
package com.belnoria.xiaozhuge.assembly.stop.model;

import java.io.Serializable;
import java.util.List;

public class ASSY_GetMachineStopRecordListResult implements Serializable {
    private static final long serialVersionUID = -8135414117723943020L;
    /**
     * Null until set; the getter returns the stored reference itself.
     */
    private List<DataEntity> data;
    /**
     * Stored as text; parsing is up to the caller.
     */
    private String pageCount;
    private String pageIndex;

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
     * Static nested class, so it can be created and serialized without an outer instance.
     */
    public static class DataEntity implements Serializable {
        private static final long serialVersionUID = 3386863653057317228L;

        private String machineName;
        private String recordTime;
        private String recordUserName;
        private String stopReason;
        /**
         * Not read by ASSY_HandStopRecordAdapter; it identifies the record rather than being
         * shown.
         */
        private String stopRecordId;
        /**
         * ASSY_HandStopRecordAdapter shows this value in tv_stop_duration, so it holds the stop's
         * length, not a clock time.
         */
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
