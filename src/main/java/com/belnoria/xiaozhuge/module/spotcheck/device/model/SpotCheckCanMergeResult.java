/*
 * Describes one candidate row for merging: its point check ID, device name and number, check type
 * and plan name, plus a chosen flag for selection. The chosen field is transient, so Java
 * serialization skips it, and so does Gson with default settings; the flag starts false on every
 * new object.
 */
package com.belnoria.xiaozhuge.module.spotcheck.device.model;

public class SpotCheckCanMergeResult {

    /**
     * pointCheckId : 点巡检ID
     * deviceName : 设备名称
     * checkType : 点巡检类型
     * number : 设备编号
     * templateName : 点巡检计划名称
     */

    private String pointCheckId;
    private String deviceName;
    private String checkType;
    private String number;
    private String templateName;

    /**
     * Only changed through setChosen; it is never filled from parsed data.
     */
    private transient boolean chosen;

    public String getCheckType() {
        return checkType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getNumber() {
        return number;
    }

    public String getPointCheckId() {
        return pointCheckId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPointCheckId(String pointCheckId) {
        this.pointCheckId = pointCheckId;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }
}
