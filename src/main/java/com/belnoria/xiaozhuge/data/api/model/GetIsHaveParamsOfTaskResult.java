/*
 * Holds one boolean flag; the field keeps its is prefix, while the accessors are isHaveParams and
 * setHaveParams.
 */
package com.belnoria.xiaozhuge.data.api.model;

public class GetIsHaveParamsOfTaskResult {
    private boolean isHaveParams;

    public boolean isHaveParams() {
        return isHaveParams;
    }

    public void setHaveParams(boolean haveParams) {
        isHaveParams = haveParams;
    }
}
