/*
 * Serializable bean for one special-stop record that still awaits its end, as listed by
 * AddStopEndAdapter. All eight fields are Strings with plain getters and setters, so nothing is
 * parsed or checked here and unset fields stay null.
 */
package com.belnoria.xiaozhuge.module.stop.model;

import java.io.Serializable;

/**
 * 启动/停机管理特殊停机结束停机界面
 */

public class GetStopRecordListResult implements Serializable {
    /**
     * Changing this value stops instances serialized earlier from loading, with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -235692952012605550L;
    private String machineId;
    private String machineName;
    private String stopId;
    private String startTime;
    private String stopReason;
    private String stopPerson;
    /**
     * Two durations are kept. AddStopEndAdapter shows stopDuration, while specialStopDuration,
     * machineId and stopId are carried but not shown there.
     */
    private String specialStopDuration;
    private String stopDuration;

    public String getMachineId() {
        return machineId;
    }

    public String getMachineName() {
        return machineName;
    }

    public String getSpecialStopDuration() {
        return specialStopDuration;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStopDuration() {
        return stopDuration;
    }

    public String getStopId() {
        return stopId;
    }

    public String getStopPerson() {
        return stopPerson;
    }

    public String getStopReason() {
        return stopReason;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    public void setSpecialStopDuration(String specialStopDuration) {
        this.specialStopDuration = specialStopDuration;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStopDuration(String stopDuration) {
        this.stopDuration = stopDuration;
    }

    public void setStopId(String stopId) {
        this.stopId = stopId;
    }

    public void setStopPerson(String stopPerson) {
        this.stopPerson = stopPerson;
    }

    public void setStopReason(String stopReason) {
        this.stopReason = stopReason;
    }
}
