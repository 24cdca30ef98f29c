/*
 * Holds a computed end time as an unparsed string together with a boolean switch, with no logic
 * beyond getters and setters.
 */
package com.belnoria.xiaozhuge.cnc.task.model;

/**
 * <pre>
 *     desc  : 计算任务预计完成时间
 * </pre>
 */
public class CalculationTaskDateEntity {

    private String endTime;

    /**
     * Defaults to false when never set.
     */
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
