/*
 * Carries two strings, isEnable and tips, with plain accessors. isEnable is text rather than a
 * boolean, and it is null until set.
 */
package com.belnoria.xiaozhuge.assembly.reportwork.model;

public class ASSY_CheckProcessEntity {
    
    /**
     * 是否可以上报过程
     */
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
