/*
 * Describes one machine's use rate for one shift, with its duty officer, shift type and a display
 * colour string. Extending the empty bottom-chart base class lets a list of these be stored as the
 * bottom chart data of UseRateReportEntity.
 */
package com.belnoria.xiaozhuge.module.useratereport.model;

public class ListMacShiftUseRateEntity extends UseRateReportEntity.BaseBottomChartUseRateEntity {
    /**
     * Kept as received; no parsing or format check of the colour happens in this class.
     */
    private String color;//颜色
    private String dutyOfficer;//值班员
    private String machineName;//机器名字
    private String shiftType;//班次类型
    private float useRate;//利用率

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getDutyOfficer() {
        return dutyOfficer;
    }

    public void setDutyOfficer(String dutyOfficer) {
        this.dutyOfficer = dutyOfficer;
    }

    public String getMachineName() {
        return machineName;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    public String getShiftType() {
        return shiftType;
    }

    public void setShiftType(String shiftType) {
        this.shiftType = shiftType;
    }

    public float getUseRate() {
        return useRate;
    }

    public void setUseRate(float useRate) {
        this.useRate = useRate;
    }
}
