/*
 * Holds the inspection-order number returned once an incoming check has been created, through one
 * getter and setter pair.
 */
package com.belnoria.xiaozhuge.module.incomingcheck.model;

public class AddSuccessEntity {

    /**
     * 入库检验单编号
     */
    private String checkId;

    public String getCheckId() {
        return checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }
}
