/*
 * Holds one boolean flag, canIDeleteIt, which reads false until its setter runs.
 */
package com.belnoria.xiaozhuge.data.api.model;

public class GetIsCanDeleteTaskResult {
    private boolean canIDeleteIt;

    public boolean isCanIDeleteIt() {
        return canIDeleteIt;
    }

    public void setCanIDeleteIt(boolean canIDeleteIt) {
        this.canIDeleteIt = canIDeleteIt;
    }
}
