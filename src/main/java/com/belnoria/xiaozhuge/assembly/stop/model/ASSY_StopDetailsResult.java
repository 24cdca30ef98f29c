/*
 * Holds the details of a single stop: the device, start and end, duration, reason, state, notes,
 * and the worker and end operator names plus a worker URL. Every value is a string, so any time or
 * duration arithmetic needs parsing first. The class is Serializable, so the whole detail object
 * can be handed to another screen.
 */
package com.belnoria.xiaozhuge.assembly.stop.model;

import java.io.Serializable;

public class ASSY_StopDetailsResult implements Serializable {
    /**
     * Changing this value breaks deserialization of instances serialized with the old one.
     */
    private static final long serialVersionUID = -6820122861450018090L;

    private String deviceName;
    /**
     * The end of the downtime, kept as text; it may be unset.
     */
    private String downtimeEnd;
    /**
     * Stored as received, with no parsing or validation in this class.
     */
    private String downtimeStart;
    private String endOperatorName;
    private String note;
    private String stopDuration;
    private String stopReason;
    /**
     * Kept as text; this class defines no constants for its possible values.
     */
    private String stopState;
    private String workerName;
    /**
     * Stored as given; nothing here checks or loads it.
     */
    private String workerUrl;

    public String getDeviceName() {
        return deviceName;
    }

    public String getDowntimeEnd() {
        return downtimeEnd;
    }

    public String getDowntimeStart() {
        return downtimeStart;
    }

    public String getEndOperatorName() {
        return endOperatorName;
    }

    public String getNote() {
        return note;
    }

    public String getStopDuration() {
        return stopDuration;
    }

    public String getStopReason() {
        return stopReason;
    }

    public String getStopState() {
        return stopState;
    }

    public String getWorkerName() {
        return workerName;
    }

    public String getWorkerUrl() {
        return workerUrl;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDowntimeEnd(String downtimeEnd) {
        this.downtimeEnd = downtimeEnd;
    }

    public void setDowntimeStart(String downtimeStart) {
        this.downtimeStart = downtimeStart;
    }

    public void setEndOperatorName(String endOperatorName) {
        this.endOperatorName = endOperatorName;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setStopDuration(String stopDuration) {
        this.stopDuration = stopDuration;
    }

    public void setStopReason(String stopReason) {
        this.stopReason = stopReason;
    }

    public void setStopState(String stopState) {
        this.stopState = stopState;
    }

    public void setWorkerName(String workerName) {
        this.workerName = workerName;
    }

    public void setWorkerUrl(String workerUrl) {
        this.workerUrl = workerUrl;
    }
}
