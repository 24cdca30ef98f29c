/*
 * Holds a single alarm count as an int, which stays 0 until it is set.
 */
package com.belnoria.xiaozhuge.module.monitoralarm.model;

/**
 * 获取预警数量
 *
 */
public class MonitorAlarmQtyResult {

    /**
     * 预警数量
     */
    private int alertQty;

    public int getAlertQty() {
        return alertQty;
    }

    public void setAlertQty(int alertQty) {
        this.alertQty = alertQty;
    }
}
