/*
 * Describes one selectable person: name, phone, user id and task quantity as strings, plus a
 * chosen flag that callers toggle while picking.
 */
package com.belnoria.xiaozhuge.module.fix.mold.model;

public class FixPersonResult {
    /**
     * 人员名称，数量
     */
    private String name;
    /**
     * Task quantity stays a string, so any counting or sorting by it must parse it first.
     */
    private String taskQty;
    /**
     * 电话号码
     */
    private String phone;
    private String userId;

    /**
     * 是否选中
     */
    private transient boolean chosen;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getTaskQty() {
        return taskQty;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTaskQty(String taskQty) {
        this.taskQty = taskQty;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
