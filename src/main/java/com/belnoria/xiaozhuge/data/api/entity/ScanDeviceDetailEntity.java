/*
 * Holds details of one machine as strings, plus an invalid flag, together with four status code
 * constants. Every member is a plain getter or setter with no checks.
 */
package com.belnoria.xiaozhuge.data.api.entity;

public class ScanDeviceDetailEntity {
    /**
     * The status codes are the strings "0" to "3", so comparing them with a status value needs
     * equals rather than ==.
     */
    public static final String STATUS_OFFLINE = "0";
    public static final String STATUS_IDLE = "1";
    public static final String STATUS_WORK = "2";
    public static final String STATUS_ERROR = "3";

    private String machineId;
    private String machineName;
    private String machineNo;
    private String machineType;
    private String pic;
    private String status;
    /**
     * Despite its name this field is a String, and nothing here keeps it in step with status.
     */
    private String statusInt;
    /**
     * Named isInvalid, so the accessors are isInvalid and setInvalid; it defaults to false.
     */
    private boolean isInvalid;

    public String getMachineId() {
        return machineId;
    }

    public String getMachineName() {
        return machineName;
    }

    public String getMachineNo() {
        return machineNo;
    }

    public String getMachineType() {
        return machineType;
    }

    public String getPic() {
        return pic;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusInt() {
        return statusInt;
    }

    public boolean isInvalid() {
        return isInvalid;
    }

    public void setInvalid(boolean invalid) {
        isInvalid = invalid;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    public void setMachineNo(String machineNo) {
        this.machineNo = machineNo;
    }

    public void setMachineType(String machineType) {
        this.machineType = machineType;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusInt(String statusInt) {
        this.statusInt = statusInt;
    }
}
