/*
 * Carries one alarm category entry: its name, new-data and quantity values kept as strings rather
 * than numbers, and whether all of its alarms have been read.
 */
package com.belnoria.xiaozhuge.module.monitoralarm.model;

/**
 * 获取预警种类列表
 *
 */
public class MonitorAlarmCategoryResult {

    /**
     * 预警种类名称
     */
    private String categoryName;

    /**
     * 预警信息新增数据
     */
    private String newData;

    /**
     * 预警信息数量
     */
    private String quantity;

    /**
     * 预警信息是否查看
     */
    private boolean isAllRead;

    public String getCategoryName() {
        return categoryName;
    }

    public String getNewData() {
        return newData;
    }

    public String getQuantity() {
        return quantity;
    }

    public boolean isAllRead() {
        return isAllRead;
    }

    /**
     * The accessors use bean naming for a boolean property called allRead, while the field is
     * named isAllRead. Field-based mapping and accessor-based mapping therefore see different
     * names.
     */
    public void setAllRead(boolean allRead) {
        isAllRead = allRead;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setNewData(String newData) {
        this.newData = newData;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
