/*
 * Holds a machine id, a mac type and a system type as strings, plus one constant for a device type
 * code.
 */
package com.belnoria.xiaozhuge.data.api.entity;

public class ScanDeviceEntity {
    /**
     * A string code, so it must be compared with equals.
     */
    public static final String DEVICE_TYPE_MONITOR = "0";

    private String macType;
    private String machineId;
    private String systemType;

    public String getMacType() {
        return macType;
    }

    public String getMachineId() {
        return machineId;
    }

    public String getSystemType() {
        return systemType;
    }

    public void setMacType(String macType) {
        this.macType = macType;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }
}
