/*
 * Wraps one boolean flag, read through isFourG and written through setFourG; it stays false until
 * set.
 */
package com.belnoria.xiaozhuge.cnc.stationmanage.model;

/**
 * 是否存在4G主站，返回的实体类
 */

public class CNC_ExistFourGMainStationResult {
    /**
     * isFourG : true
     */

    private boolean isFourG;

    public boolean isFourG() {
        return isFourG;
    }

    public void setFourG(boolean isFourG) {
        this.isFourG = isFourG;
    }
}
