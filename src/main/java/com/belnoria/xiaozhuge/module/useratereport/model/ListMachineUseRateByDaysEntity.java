/*
 * Extends UseRateReportEntity.BaseBottomChartUseRateEntity with a color, a name and a float
 * useRate, all read-only through getters.
 */
package com.belnoria.xiaozhuge.module.useratereport.model;

public class ListMachineUseRateByDaysEntity extends UseRateReportEntity.BaseBottomChartUseRateEntity {
    private String color;
    private String name;
    private float useRate;

    public String getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    public float getUseRate() {
        return useRate;
    }
}
