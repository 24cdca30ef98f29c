/*
 * Holds one boolean flag, false until set, read through isHaveParams and written through
 * setHaveParams, with no other state or logic.
 */
package com.belnoria.xiaozhuge.cnc.task.model;

/**
 * <pre>
 *     desc  : 接单开工验证参数状态
 * </pre>
 */
public class AutoAuditStatusEntity {

    /**
     * isHaveParams : true
     */

    private boolean isHaveParams;

    public boolean isHaveParams() {
        return isHaveParams;
    }

    public void setHaveParams(boolean haveParams) {
        isHaveParams = haveParams;
    }
}
