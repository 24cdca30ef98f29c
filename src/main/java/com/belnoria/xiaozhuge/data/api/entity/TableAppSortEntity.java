/*
 * Holds two separate ordering strings, one for work apps and one for manage apps, each with a
 * plain getter and setter and no parsing.
 */
package com.belnoria.xiaozhuge.data.api.entity;

public class TableAppSortEntity {

    private String workAppIdSort;
    private String manageAppIdSort;

    public String getManageAppIdSort() {
        return manageAppIdSort;
    }

    public String getWorkAppIdSort() {
        return workAppIdSort;
    }

    public void setManageAppIdSort(String manageAppIdSort) {
        this.manageAppIdSort = manageAppIdSort;
    }

    public void setWorkAppIdSort(String workAppIdSort) {
        this.workAppIdSort = workAppIdSort;
    }
}
