/*
 * Serializable holder for one downtime record, read by MachineDetailStopRvAdapter to fill a row.
 * Every field is a String, so times and duration are stored and returned as given, with no parsing
 * here.
 */
package com.belnoria.xiaozhuge.module.stop.model;

import java.io.Serializable;

public class DowntimeRecordResult implements Serializable {
    /**
     * Fixes the class version for Java serialization; changing it makes instances serialized
     * before the change fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = -3821770441390376589L;
    private String comments;// 备注
    private String deviceName;
    private String downtimeId;
    /**
     * The accessors are named getEndTime/setEndTime and getStartTime/setStartTime, but the fields
     * are endtime and starttime, so anything that maps by field name must use the lower-case
     * forms.
     */
    private String endtime;
    private String reason;// 停机原因
    private String starttime;
    private String status;// 状态
    private String stopDuration;// 停机时长

    public String getComments() {
        return comments;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDowntimeId() {
        return downtimeId;
    }

    public String getEndTime() {
        return endtime;
    }

    public String getReason() {
        return reason;
    }

    public String getStartTime() {
        return starttime;
    }

    public String getStatus() {
        return status;
    }

    public String getStopDuration() {
        return stopDuration;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDowntimeId(String downtimeId) {
        this.downtimeId = downtimeId;
    }

    public void setEndTime(String endtime) {
        this.endtime = endtime;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStartTime(String starttime) {
        this.starttime = starttime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStopDuration(String stopDuration) {
        this.stopDuration = stopDuration;
    }

    /**
     * Static, so it reports the class constant and is not tied to an instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
