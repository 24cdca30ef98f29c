/*
 * Holds a single unread count as an int, which reads 0 when never set.
 */
package com.belnoria.xiaozhuge.data.api.model;

public class PushMsgNotReadCountResult {

    private int unReadQty;

    public int getUnReadQty() {
        return unReadQty;
    }

    public void setUnReadQty(int unReadQty) {
        this.unReadQty = unReadQty;
    }
}
