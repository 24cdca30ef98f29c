/*
 * Holds one startTime, kept as a string rather than a date type.
 */
package com.belnoria.xiaozhuge.data.api.model;

import java.io.Serializable;

public class CalculatePlanStartTimeResult implements Serializable {
    private String startTime;

    public String getStartTime() {
        return startTime;
    }
}
