/*
 * Holds five whole-number counts of material receipts, one per stage named by the fields. Each
 * count is filled through a setter and read back through the matching getter, with no logic
 * between them.
 */
package com.belnoria.xiaozhuge.module.materialreceive.model;

/**
 * 物料数量统计的实体
 *
 */


public class CountMaterialReceiveEntity {
    /**
     * All five counters are primitive int, so a count that is never set reads as 0 rather than
     * null, and no setter rejects negative values.
     */
    private int underPrepareNum;
    private int waitAuditNum;
    private int waitPrepareNum;
    private int waitReceiveNum;
    private int waitSubmitNum;
    public int getUnderPrepareNum() {
        return underPrepareNum;
    }

    public int getWaitAuditNum() {
        return waitAuditNum;
    }

    public int getWaitPrepareNum() {
        return waitPrepareNum;
    }

    public int getWaitReceiveNum() {
        return waitReceiveNum;
    }

    public int getWaitSubmitNum() {
        return waitSubmitNum;
    }

    public void setUnderPrepareNum(int underPrepareNum) {
        this.underPrepareNum = underPrepareNum;
    }

    public void setWaitAuditNum(int waitAuditNum) {
        this.waitAuditNum = waitAuditNum;
    }

    public void setWaitPrepareNum(int waitPrepareNum) {
        this.waitPrepareNum = waitPrepareNum;
    }

    public void setWaitReceiveNum(int waitReceiveNum) {
        this.waitReceiveNum = waitReceiveNum;
    }

    public void setWaitSubmitNum(int waitSubmitNum) {
        this.waitSubmitNum = waitSubmitNum;
    }
}
