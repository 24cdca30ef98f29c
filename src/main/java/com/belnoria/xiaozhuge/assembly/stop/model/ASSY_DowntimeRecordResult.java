/*
 * Holds one downtime record as plain strings, with the machine, start and end times, duration,
 * status, reason, comments and id. ASSY_MachineDetailStopRvAdapter binds these rows. The class is
 * Serializable, so instances can go into a Bundle or an Intent.
 */
package com.belnoria.xiaozhuge.assembly.stop.model;

import java.io.Serializable;

public class ASSY_DowntimeRecordResult implements Serializable {
    /**
     * Changing this value makes instances serialized with the old value fail to deserialize.
     */
    private static final long serialVersionUID = -3821770441390376589L;

    private String comments;
    private String deviceName;
    private String downtimeId;
    /**
     * The field is lower case, but its accessors are getEndTime and setEndTime; any mapping done
     * by field name sees "endtime".
     */
    private String endtime;
    private String reason;
    /**
     * Same naming split as endtime: the accessors are getStartTime and setStartTime.
     */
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

    public String getEndTime() {
        return endtime;
    }

    /**
     * May be null or empty; the detail adapter then shows a placeholder instead.
     */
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
     * Returns the same constant used for serialization, through a static getter.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
