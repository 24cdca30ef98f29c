/*
 * Holds four int tallies for the material-return list, one each for audit, check, storage and
 * submit, as a plain bean with a getter and setter per count.
 */
package com.belnoria.xiaozhuge.module.norroto.model;

/**
 * 退料列表统计数据
 *
 */

public class CountReturnStateNumEntity {
    /**
     * Each count is a primitive int, so a count that no setter has touched reads as 0 rather than
     * null.
     */
    private int auditNum;
    private int checkNum;
    private int storageNum;
    private int submitNum;

    public int getAuditNum() {
        return auditNum;
    }

    public int getCheckNum() {
        return checkNum;
    }

    public int getStorageNum() {
        return storageNum;
    }

    public int getSubmitNum() {
        return submitNum;
    }

    public void setAuditNum(int auditNum) {
        this.auditNum = auditNum;
    }

    public void setCheckNum(int checkNum) {
        this.checkNum = checkNum;
    }

    public void setStorageNum(int storageNum) {
        this.storageNum = storageNum;
    }

    public void setSubmitNum(int submitNum) {
        this.submitNum = submitNum;
    }
}
