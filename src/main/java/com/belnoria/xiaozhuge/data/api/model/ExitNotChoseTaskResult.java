/*
 * Wraps a single flag held as a String, not a boolean, so callers compare its text rather than
 * test it.
 */
package com.belnoria.xiaozhuge.data.api.model;

public class ExitNotChoseTaskResult {
    private String exitNotChoseTaskFlag;

    public String getExitNotChoseTaskFlag() {
        return exitNotChoseTaskFlag;
    }

    public void setExitNotChoseTaskFlag(String exitNotChoseTaskFlag) {
        this.exitNotChoseTaskFlag = exitNotChoseTaskFlag;
    }
}
