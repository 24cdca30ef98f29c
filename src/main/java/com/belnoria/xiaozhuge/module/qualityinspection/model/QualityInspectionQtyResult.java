/*
 * Carries the per-category counts of inspections as returned by the server, one primitive int per
 * category, for display in summary badges or tabs. Because these are primitives, any count missing
 * from the payload reads as 0 rather than null, so an absent key looks the same as an empty
 * category.
 */
package com.belnoria.xiaozhuge.module.qualityinspection.model;

public class QualityInspectionQtyResult {
    private int checkedQty;
    private int checkingQty;
    private int endCheckQty;
    private int otherCheckQty;
    private int preCheckQty;
    /**
     * preFirstCheckQty and preCheckQty are separate counts from the server; no sum or relation
     * between them is computed here.
     */
    private int preFirstCheckQty;

    public int getCheckedQty() {
        return checkedQty;
    }

    public int getCheckingQty() {
        return checkingQty;
    }

    public int getEndCheckQty() {
        return endCheckQty;
    }

    public int getOtherCheckQty() {
        return otherCheckQty;
    }

    public int getPreCheckQty() {
        return preCheckQty;
    }

    public int getPreFirstCheckQty() {
        return preFirstCheckQty;
    }

    public void setCheckedQty(int checkedQty) {
        this.checkedQty = checkedQty;
    }

    public void setCheckingQty(int checkingQty) {
        this.checkingQty = checkingQty;
    }

    public void setEndCheckQty(int endCheckQty) {
        this.endCheckQty = endCheckQty;
    }

    public void setOtherCheckQty(int otherCheckQty) {
        this.otherCheckQty = otherCheckQty;
    }

    public void setPreCheckQty(int preCheckQty) {
        this.preCheckQty = preCheckQty;
    }

    public void setPreFirstCheckQty(int preFirstCheckQty) {
        this.preFirstCheckQty = preFirstCheckQty;
    }
}
