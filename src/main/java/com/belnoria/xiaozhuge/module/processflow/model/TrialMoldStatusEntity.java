/*
 * Holds two int codes for a mold trial, its mode and its status. Neither setter checks the value
 * against the ranges listed on the fields, and both default to 0.
 */
package com.belnoria.xiaozhuge.module.processflow.model;

public class TrialMoldStatusEntity {

    /**
     * 试模模式 1、AB面试模 2、AB面试模+生产试模 3、AB面试模+产品认证试模 4、AB面试模+生产试模+产品认证试模
     */
    private int moldTestMode;
    /**
     * 试模状态 0未知，1：待分配，2：待排程，3：待开始，4：生产中，5：待结论，6：结论填写中 7：待审核，8：审核中，9：审核拒绝，10：结束
     */
    private int moldTestStatus;

    public int getMoldTestMode() {
        return moldTestMode;
    }

    public int getMoldTestStatus() {
        return moldTestStatus;
    }

    public void setMoldTestMode(int moldTestMode) {
        this.moldTestMode = moldTestMode;
    }

    public void setMoldTestStatus(int moldTestStatus) {
        this.moldTestStatus = moldTestStatus;
    }
}
