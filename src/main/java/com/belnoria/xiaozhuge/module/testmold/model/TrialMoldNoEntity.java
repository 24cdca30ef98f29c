/*
 * Wraps one string, trialMoldNo, in a getter and setter pair, with no logic or validation.
 */
package com.belnoria.xiaozhuge.module.testmold.model;

/**
 * 接口返回的扫码试模的实体
 */
public class TrialMoldNoEntity {
    private String trialMoldNo;

    public String getTrialMoldNo() {
        return trialMoldNo;
    }

    public void setTrialMoldNo(String trialMoldNo) {
        this.trialMoldNo = trialMoldNo;
    }
}
