/*
 * Wraps one boolean flag, false until set, exposed through isOnlyOne and setOnlyOne with no other
 * state or logic.
 */
package com.belnoria.xiaozhuge.cnc.task.model;

/**
 * <pre>
 *     desc  : 是否为一个计划中唯一一个任务
 * </pre>
 */
public class OnlyOneTaskOfPlanEntity {
    /**
     * isOnlyOne : true
     */

    private boolean isOnlyOne;

    public boolean isOnlyOne() {
        return isOnlyOne;
    }

    public void setOnlyOne(boolean onlyOne) {
        isOnlyOne = onlyOne;
    }
}
