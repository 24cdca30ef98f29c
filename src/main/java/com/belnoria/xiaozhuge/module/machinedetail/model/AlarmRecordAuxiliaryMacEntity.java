/*
 * Holds one alarm record as two strings, an alarm time and its alert text, which
 * FujiAlarmRecordAdapter places in each row without reformatting.
 */
package com.belnoria.xiaozhuge.module.machinedetail.model;

public class AlarmRecordAuxiliaryMacEntity {

    private String alarmTime;
    private String alertContent;

    public String getAlarmTime() {
        return alarmTime;
    }

    public String getAlertContent() {
        return alertContent;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public void setAlertContent(String alertContent) {
        this.alertContent = alertContent;
    }

}
