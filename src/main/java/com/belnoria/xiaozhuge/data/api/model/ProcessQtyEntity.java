/*
 * Holds two counts of differing types: qtyProcessed is a String, so numeric use needs parsing,
 * while qtyToBeProcessed is an int that reads 0 when never set.
 */
package com.belnoria.xiaozhuge.data.api.model;

public class ProcessQtyEntity {

    private String qtyProcessed;
    private int qtyToBeProcessed;

    public String getQtyProcessed() {
        return qtyProcessed;
    }

    public int getQtyToBeProcessed() {
        return qtyToBeProcessed;
    }

    public void setQtyProcessed(String qtyProcessed) {
        this.qtyProcessed = qtyProcessed;
    }

    public void setQtyToBeProcessed(int qtyToBeProcessed) {
        this.qtyToBeProcessed = qtyToBeProcessed;
    }
}
