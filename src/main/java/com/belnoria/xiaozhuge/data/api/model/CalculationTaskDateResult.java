/*
 * Holds an end-time string and an on/off flag; until set, endTime is null and onOff is false.
 */
package com.belnoria.xiaozhuge.data.api.model;

public class CalculationTaskDateResult {

    private String endTime;
    private boolean onOff;

    public String getEndTime() {
        return endTime;
    }

    public boolean isOnOff() {
        return onOff;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setOnOff(boolean onOff) {
        this.onOff = onOff;
    }
}
