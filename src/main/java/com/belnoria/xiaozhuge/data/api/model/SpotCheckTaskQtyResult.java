/*
 * Carries three int counts for spot-check tasks, pre-check, checking and checked, as plain fields
 * with getters and setters.
 */
package com.belnoria.xiaozhuge.data.api.model;

public class SpotCheckTaskQtyResult {
    /**
     * Primitive ints, so a count missing from the data reads as 0 rather than null.
     */
    private int preCheckQty;
    private int checkedQty;
    private int checkingQty;

    public int getCheckedQty() {
        return checkedQty;
    }

    public void setCheckedQty(int checkedQty) {
        this.checkedQty = checkedQty;
    }

    public int getCheckingQty() {
        return checkingQty;
    }

    public void setCheckingQty(int checkingQty) {
        this.checkingQty = checkingQty;
    }

    public int getPreCheckQty() {
        return preCheckQty;
    }

    public void setPreCheckQty(int preCheckQty) {
        this.preCheckQty = preCheckQty;
    }
}
