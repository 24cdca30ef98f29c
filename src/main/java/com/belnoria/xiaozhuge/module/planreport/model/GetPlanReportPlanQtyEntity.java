/*
 * Holds a color string, a float percent and a status string, all readable only through getters.
 */
package com.belnoria.xiaozhuge.module.planreport.model;

import java.io.Serializable;

public class GetPlanReportPlanQtyEntity implements Serializable {
    private String color;
    /**
     * Percent is a primitive float, so it reads 0.0 rather than null when unset.
     */
    private float percent;
    private String status;

    public String getColor() {
        return color;
    }

    public float getPercent() {
        return percent;
    }

    public String getStatus() {
        return status;
    }
}
