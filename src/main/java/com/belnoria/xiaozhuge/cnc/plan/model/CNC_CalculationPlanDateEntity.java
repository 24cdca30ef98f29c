/*
 * Pairs an end time, kept as unparsed text, with an on/off flag that reads false until setOnOff is
 * called.
 */
package com.belnoria.xiaozhuge.cnc.plan.model;

/**
 * 描述 CNC 计算日期开关
 */
public class CNC_CalculationPlanDateEntity {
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
