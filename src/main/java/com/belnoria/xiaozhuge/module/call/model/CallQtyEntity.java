/*
 * Holds four int counters of calls per stage, each with a getter and setter. Gson fills them from
 * JSON.
 */
package com.belnoria.xiaozhuge.module.call.model;

import com.google.gson.annotations.SerializedName;

public class CallQtyEntity {

    private int qtyToProcessing;
    private int qtyToPending;

    /**
     * Gson reads this field from the JSON key confirmCount, while the other three use their own
     * field names as keys. A key missing from the JSON leaves its counter at the int default of 0.
     */
    @SerializedName("confirmCount")
    private int qtyToConfirm;

    private int qtyToFinish;

    public int getQtyToConfirm() {
        return qtyToConfirm;
    }

    public int getQtyToFinish() {
        return qtyToFinish;
    }

    public int getQtyToPending() {
        return qtyToPending;
    }

    public int getQtyToProcessing() {
        return qtyToProcessing;
    }

    public void setQtyToConfirm(int qtyToConfirm) {
        this.qtyToConfirm = qtyToConfirm;
    }

    public void setQtyToFinish(int qtyToFinish) {
        this.qtyToFinish = qtyToFinish;
    }

    public void setQtyToPending(int qtyToPending) {
        this.qtyToPending = qtyToPending;
    }

    public void setQtyToProcessing(int qtyToProcessing) {
        this.qtyToProcessing = qtyToProcessing;
    }
}
