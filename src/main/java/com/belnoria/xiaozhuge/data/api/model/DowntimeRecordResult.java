/*
 * Serializable record of one equipment downtime entry. Every field is a String kept exactly as
 * received, including the times, status and stop duration, so no parsing or validation happens
 * here.
 */
package com.belnoria.xiaozhuge.data.api.model;

import java.io.Serializable;

public class DowntimeRecordResult implements Serializable{

	/**
	 * A fixed id keeps earlier serialized instances readable; changing it makes deserializing them
	 * fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -3821770441390376589L;

	private String comments;

    private String deviceName;

    private String downtimeId;

    private String endtime;

    private String reason;

    private String starttime;

    private String status;

    private String stopDuration;

    public String getComments() {
        return comments;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDowntimeId() {
        return downtimeId;
    }

    /**
     * The accessors spell `EndTime` and `StartTime` while the fields are lowercase `endtime` and
     * `starttime`. Tools that map by bean property see `endTime`, and tools that map by field see
     * `endtime`.
     */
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
     * Static, so the serialization id can be read without an instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

}
