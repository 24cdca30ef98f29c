/*
 * Holds two strings, isEnable and tips, through plain accessors; isEnable is text rather than a
 * boolean, so callers compare its value.
 */
package com.belnoria.xiaozhuge.cnc.reportwork.model;

public class CNC_CheckProcessEntity {
    private String isEnable;
    private String tips;

    public String getIsEnable() {
        return isEnable;
    }

    public String getTips() {
        return tips;
    }

    public void setIsEnable(String isEnable) {
        this.isEnable = isEnable;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
