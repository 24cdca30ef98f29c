/*
 * Reports a machine name with two independent flags, one for repair and one for maintenance; both
 * default to false, and either or both can be true at once.
 */
package com.belnoria.xiaozhuge.cnc.task.model;

/**
 * <pre>
 *     desc  :  判断当前任务关联设备是否存在异常(设备维修中、设备保养中)状态
 * </pre>
 */
public class TaskAssociatedDeviceStatusEntity {

    /**
     * macName : CNC01号机
     * isDeviceFix : true
     * isDeviceMaintenance : true
     */

    private String macName;
    /**
     * Written through setDeviceFix, whose name drops the "is" prefix of the field.
     */
    private boolean isDeviceFix;
    /**
     * Independent of isDeviceFix; nothing here keeps the two flags mutually exclusive.
     */
    private boolean isDeviceMaintenance;

    public String getMacName() {
        return macName;
    }

    public boolean isDeviceFix() {
        return isDeviceFix;
    }

    public boolean isDeviceMaintenance() {
        return isDeviceMaintenance;
    }

    public void setDeviceFix(boolean deviceFix) {
        isDeviceFix = deviceFix;
    }

    public void setDeviceMaintenance(boolean deviceMaintenance) {
        isDeviceMaintenance = deviceMaintenance;
    }

    public void setMacName(String macName) {
        this.macName = macName;
    }
}
