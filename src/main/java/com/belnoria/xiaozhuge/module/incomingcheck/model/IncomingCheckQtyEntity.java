/*
 * Carries three int counts of check records: already checked, under check and waiting. Each
 * defaults to zero until set, and the setters accept any value without checking sign or totals.
 */
package com.belnoria.xiaozhuge.module.incomingcheck.model;

public class IncomingCheckQtyEntity {
    private int alreadyCheckNum;

    private int underCheckNum;

    private int waitCheckNum;

    public int getAlreadyCheckNum() {
        return alreadyCheckNum;
    }

    public void setAlreadyCheckNum(int alreadyCheckNum) {
        this.alreadyCheckNum = alreadyCheckNum;
    }

    public int getUnderCheckNum() {
        return underCheckNum;
    }

    public void setUnderCheckNum(int underCheckNum) {
        this.underCheckNum = underCheckNum;
    }

    public int getWaitCheckNum() {
        return waitCheckNum;
    }

    public void setWaitCheckNum(int waitCheckNum) {
        this.waitCheckNum = waitCheckNum;
    }
}
