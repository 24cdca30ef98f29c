/*
 * Holds processing progress: the processed amount as a String and the count still to process as an
 * int, which stays 0 until set.
 */
package com.belnoria.xiaozhuge.data.api.model;

/**
 * 加工进度实体
 */

public class GetProcesseQtyEntity {
    // 完成的进度
    private String qtyProcessed;

    // 待加工数量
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
