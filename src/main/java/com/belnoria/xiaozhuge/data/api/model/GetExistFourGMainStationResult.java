/*
 * Holds one boolean flag that is false until set; its accessors are isFourG and setFourG.
 */
package com.belnoria.xiaozhuge.data.api.model;

public class GetExistFourGMainStationResult {
    private boolean isFourG;

    public boolean isFourG() {
        return isFourG;
    }

    public void setFourG(boolean fourG) {
        isFourG = fourG;
    }
}
