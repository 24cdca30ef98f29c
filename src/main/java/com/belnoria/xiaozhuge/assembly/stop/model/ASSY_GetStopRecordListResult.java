/*
 * Holds one stop record as strings. ASSY_AddStopEndAdapter shows five of its values in a row:
 * machine name, start time, reason, duration and person. The remaining fields machineId, stopId
 * and specialStopDuration are not read by that adapter. The class is Serializable, so a record can
 * be passed between screens as is.
 */
package com.belnoria.xiaozhuge.assembly.stop.model;

import java.io.Serializable;

public class ASSY_GetStopRecordListResult implements Serializable {
    /**
     * Changing this breaks deserialization of instances stored with the old value.
     */
    private static final long serialVersionUID = -235692952012605550L;

    /**
     * Not read by ASSY_AddStopEndAdapter; it identifies the machine, while the row shows
     * machineName.
     */
    private String machineId;
    private String machineName;
    /**
     * Kept separate from stopDuration; only stopDuration is bound in ASSY_AddStopEndAdapter.
     */
    private String specialStopDuration;
    private String startTime;
    private String stopDuration;
    /**
     * Not read by ASSY_AddStopEndAdapter.
     */
    private String stopId;
    private String stopPerson;
    private String stopReason;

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
