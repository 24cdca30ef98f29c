/*
 * Serializable bean for the details of one stop: device name, downtime start and end, worker name,
 * end operator name, duration, reason, note, worker URL and stop state. All ten fields are Strings
 * with plain accessors, so times and duration stay as the text given and unset fields stay null.
 */
package com.belnoria.xiaozhuge.module.stop.model;

import java.io.Serializable;

public class StopDetailsResult implements Serializable {


    /**
     * Kept fixed so that instances serialized earlier still load after compatible field changes; a
     * new value makes them fail with InvalidClassException.
     */
    private static final long serialVersionUID = -1767223974610751551L;

    private String deviceName;
    private String downtimeEnd;
    private String downtimeStart;
    private String workerName;
    private String endOperatorName;
    private String stopDuration;
    private String stopReason;
    private String note;
    /**
     * workerUrl is stored as plain text; nothing in this class checks or loads it.
     */
    private String workerUrl;
    private String stopState; // 停机状态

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
