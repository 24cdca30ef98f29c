/*
 * Wraps one boolean flag, false until setCanIDeleteIt is called, exposed through isCanIDeleteIt
 * with no other state.
 */
package com.belnoria.xiaozhuge.cnc.task.model;

/**
 * <pre>
 *     desc  : 能否删除任务model
 * </pre>
 */
public class CanDeleteTaskEntity {
    /**
     * canIDeleteIt : true
     */

    private boolean canIDeleteIt;

    public boolean isCanIDeleteIt() {
        return canIDeleteIt;
    }

    public void setCanIDeleteIt(boolean canIDeleteIt) {
        this.canIDeleteIt = canIDeleteIt;
    }
}
