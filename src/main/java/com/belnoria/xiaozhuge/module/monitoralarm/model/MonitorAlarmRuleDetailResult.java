/*
 * Holds the full detail of one alarm rule group. This covers its id and name, start and end times
 * kept as strings, an int channel silence time, the content rules as
 * MonitorAlarmAlgorithmRuleEntity rows, and the notification mode and targets as
 * NotifyTargetEntity items. It also covers the overruns setting, the reminder type and the devices
 * to alert, held in the nested ReminderDeviceEntity. The setters store list references as given
 * and the getters return them unchanged, so edits made through a returned list show up in this
 * object. Until set, every field is null except channelSilenceTime, which is 0.
 */
package com.belnoria.xiaozhuge.module.monitoralarm.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取预警组规则详情
 *
 */
public class MonitorAlarmRuleDetailResult  {

    /**
     * 通道静默时长
     */
    private int channelSilenceTime;

    /**
     * 生效开始时间
     */
    private String commencementTime;

    /**
     * 规则内容
     */
    private List<MonitorAlarmAlgorithmRuleEntity> contentRules;

    /**
     * 生效结束时间
     */
    private String effectiveEndTime;

    /**
     * 通知方式
     */
    private String notificationMode;

    /**
     * 通知对象
     */
    private ArrayList<NotifyTargetEntity> notificationObject;

    /**
     * 超限告警
     */
    private String overruns;

    /**
     * 预警提示设备
     */
    private List<ReminderDeviceEntity> reminderDevice;

    /**
     * 规则Id
     */
    private String rulesId;

    /**
     * 规则组名称
     */
    private String setName;

    /**
     * 提醒类型
     */
    private String typeReminder;

    public int getChannelSilenceTime() {
        return channelSilenceTime;
    }

    public String getCommencementTime() {
        return commencementTime;
    }

    /**
     * Returns the stored list itself, or null if none was set.
     */
    public List<MonitorAlarmAlgorithmRuleEntity> getContentRules() {
        return contentRules;
    }

    public String getEffectiveEndTime() {
        return effectiveEndTime;
    }

    public String getNotificationMode() {
        return notificationMode;
    }

    /**
     * Typed as ArrayList rather than List, unlike the notification targets in
     * MonitorAlarmRuleResult. Callers must therefore supply and expect the concrete ArrayList type
     * here.
     */
    public ArrayList<NotifyTargetEntity> getNotificationObject() {
        return notificationObject;
    }

    public String getOverruns() {
        return overruns;
    }

    public List<ReminderDeviceEntity> getReminderDevice() {
        return reminderDevice;
    }

    public String getRulesId() {
        return rulesId;
    }

    public String getSetName() {
        return setName;
    }

    public String getTypeReminder() {
        return typeReminder;
    }

    public void setChannelSilenceTime(int channelSilenceTime) {
        this.channelSilenceTime = channelSilenceTime;
    }

    public void setCommencementTime(String commencementTime) {
        this.commencementTime = commencementTime;
    }

    /**
     * Keeps the caller's list by reference. Later changes to that list are visible through
     * getContentRules.
     */
    public void setContentRules(List<MonitorAlarmAlgorithmRuleEntity> contentRules) {
        this.contentRules = contentRules;
    }

    public void setEffectiveEndTime(String effectiveEndTime) {
        this.effectiveEndTime = effectiveEndTime;
    }

    public void setNotificationMode(String notificationMode) {
        this.notificationMode = notificationMode;
    }

    /**
     * Only an ArrayList is accepted, matching the field's declared type.
     */
    public void setNotificationObject(ArrayList<NotifyTargetEntity> notificationObject) {
        this.notificationObject = notificationObject;
    }

    public void setOverruns(String overruns) {
        this.overruns = overruns;
    }

    /**
     * Stores the list by reference, with no copy made.
     */
    public void setReminderDevice(List<ReminderDeviceEntity> reminderDevice) {
        this.reminderDevice = reminderDevice;
    }

    public void setRulesId(String rulesId) {
        this.rulesId = rulesId;
    }

    public void setSetName(String setName) {
        this.setName = setName;
    }

    public void setTypeReminder(String typeReminder) {
        this.typeReminder = typeReminder;
    }

    /**
     * Declared static, so it can be created and filled without an enclosing
     * MonitorAlarmRuleDetailResult. It pairs a device id with the device's display name.
     */
    public static class ReminderDeviceEntity {
        /**
         * 设备ID
         */
        private String deviceId;

        /**
         * 设备名称
         */
        private String deviceName;

        public String getDeviceId() {
            return deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }
    }
}
