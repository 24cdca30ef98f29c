/*
 * Summarises one rule in the alarm rule list: its id, name and state, start and end times,
 * notification method and targets, and an alarm count held as a string. It also holds a list of
 * nested Rule items, each pairing an algorithm rule id with a readable description. The two lists
 * are stored and returned by reference through the setters and getters. All fields are null until
 * set.
 */
package com.belnoria.xiaozhuge.module.monitoralarm.model;

import java.util.List;

/**
 * 获取预警规则列表
 *
 */
public class MonitorAlarmRuleResult {

    /**
     * 生效结束时间
     */
    private String endTime;

    /**
     * 通知对象
     */
    private List<NotifyTargetEntity> notificationObject;

    /**
     * 预警数量
     */
    private String qtyAlarms;

    /**
     * 规则状态
     */
    private String regularState;

    /**
     * 规则名称
     */
    private String ruleName;

    /**
     * 规则内容
     */
    private List<Rule> rules;

    /**
     * 规则ID
     */
    private String rulesId;

    /**
     * 生效开始时间
     */
    private String startTime;

    /**
     * 通知方式
     */
    private String theWay;


    public String getEndTime() {
        return endTime;
    }

    /**
     * Declared as List here, whereas the detail result declares the same notification targets as
     * ArrayList.
     */
    public List<NotifyTargetEntity> getNotificationObject() {
        return notificationObject;
    }

    public String getQtyAlarms() {
        return qtyAlarms;
    }

    public String getRegularState() {
        return regularState;
    }

    public String getRuleName() {
        return ruleName;
    }

    /**
     * Returns the stored Rule list as-is, or null when none was set.
     */
    public List<Rule> getRules() {
        return rules;
    }

    public String getRulesId() {
        return rulesId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTheWay() {
        return theWay;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setNotificationObject(List<NotifyTargetEntity> notificationObject) {
        this.notificationObject = notificationObject;
    }

    public void setQtyAlarms(String qtyAlarms) {
        this.qtyAlarms = qtyAlarms;
    }

    public void setRegularState(String regularState) {
        this.regularState = regularState;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    /**
     * Keeps the given list by reference, with no copy.
     */
    public void setRules(List<Rule> rules) {
        this.rules = rules;
    }

    public void setRulesId(String rulesId) {
        this.rulesId = rulesId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTheWay(String theWay) {
        this.theWay = theWay;
    }

    /**
     * Declared static, so it can be instantiated on its own. It holds only a description string
     * and the algorithm rule id it describes.
     */
    public static class Rule{
        /**
         * 算法规则描述
         */
         private String desc;

        /**
         * 算法规则ID
         */
        private String ruleId;

        public String getDesc() {
            return desc;
        }

        public String getRuleId() {
            return ruleId;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setRuleId(String ruleId) {
            this.ruleId = ruleId;
        }
    }
}
