/*
 * Holds one checkTimes count as a boxed Integer, so it is null when unset and unboxing it then
 * throws NullPointerException.
 */
package com.belnoria.xiaozhuge.data.api.model;

public class QtyTaskListFirstChecksResult {

    private Integer checkTimes;

    public Integer getCheckTimes() {
        return checkTimes;
    }

    public void setCheckTimes(Integer checkTimes) {
        this.checkTimes = checkTimes;
    }
}
