/*
 * Holds one summary of equipment and production figures as fifteen independent strings: rates,
 * their descriptions, a level, electricity fees, free time and holiday text. It offers only a
 * plain getter and setter for each field, with no parsing, derived values or validation. Unlike
 * ReportTaskRecord, it is not Parcelable and has no toString of its own.
 */
package com.belnoria.xiaozhuge.data.api.model;

/**
 * With no constructor declared, the implicit no-argument one leaves every field null until a
 * setter runs.
 */
public class ReportTotalDataResult {
    /**
     * 总的用电量费用
     */
    private String electricityFees;
    /**
     * 设备诊断
     */
    private String healthRate;
    /**
     * 稼动率级别
     */
    private String level;
    /**
     * 超负荷生产率
     */
    private String macRateBeyond;
    /**
     * 稼动率说明
     */
    private String macRateDescribe;
    /**
     * 稼动率当月
     */
    private String macRateForMonth;
    /**
     * 本月生产达成率
     */
    private String monthProductionRate;
    /**
     * 月份超负荷生产率
     */
    private String monthRateBeyond;
    /**
     * 生产达成率说明
     */
    private String productionRateDescribe;
    /**
     * 昨日总空余时间
     */
    private String totalFreeTimeYesterday;
    /**
     * 本周稼动率
     */
    private String weekMacRate;
    /**
     * 本周生产达成率
     */
    private String weekProductionRate;
    /**
     * 昨日节假日文本
     */
    private String yesterdayHoliday;
    /**
     * 昨日稼动率
     */
    private String yesterdayMacRate;
    /**
     * 昨日生产达成率
     */
    private String yesterdayProductionRate;

    public String getElectricityFees() {
        return electricityFees;
    }

    public String getHealthRate() {
        return healthRate;
    }

    /**
     * Returned as stored text; the class gives the level no range and no fixed set of values.
     */
    public String getLevel() {
        return level;
    }

    /**
     * The rates are strings, so any percent sign, decimal places or rounding are whatever the
     * value already contains.
     */
    public String getMacRateBeyond() {
        return macRateBeyond;
    }

    /**
     * This description is not produced from the monthly rate or any other field; it is set
     * separately.
     */
    public String getMacRateDescribe() {
        return macRateDescribe;
    }

    public String getMacRateForMonth() {
        return macRateForMonth;
    }

    public String getMonthProductionRate() {
        return monthProductionRate;
    }

    public String getMonthRateBeyond() {
        return monthRateBeyond;
    }

    public String getProductionRateDescribe() {
        return productionRateDescribe;
    }

    /**
     * No unit conversion is applied; the value keeps whatever format it was set with.
     */
    public String getTotalFreeTimeYesterday() {
        return totalFreeTimeYesterday;
    }

    public String getWeekMacRate() {
        return weekMacRate;
    }

    public String getWeekProductionRate() {
        return weekProductionRate;
    }

    /**
     * Plain text that may be null; nothing here checks it against the date or any rate.
     */
    public String getYesterdayHoliday() {
        return yesterdayHoliday;
    }

    public String getYesterdayMacRate() {
        return yesterdayMacRate;
    }

    public String getYesterdayProductionRate() {
        return yesterdayProductionRate;
    }

    /**
     * Each setter overwrites its field without checks; null and empty text are accepted and
     * returned unchanged by the matching getter.
     */
    public void setElectricityFees(String electricityFees) {
        this.electricityFees = electricityFees;
    }

    public void setHealthRate(String healthRate) {
        this.healthRate = healthRate;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMacRateBeyond(String macRateBeyond) {
        this.macRateBeyond = macRateBeyond;
    }

    public void setMacRateDescribe(String macRateDescribe) {
        this.macRateDescribe = macRateDescribe;
    }

    public void setMacRateForMonth(String macRateForMonth) {
        this.macRateForMonth = macRateForMonth;
    }

    public void setMonthProductionRate(String monthProductionRate) {
        this.monthProductionRate = monthProductionRate;
    }

    public void setMonthRateBeyond(String monthRateBeyond) {
        this.monthRateBeyond = monthRateBeyond;
    }

    public void setProductionRateDescribe(String productionRateDescribe) {
        this.productionRateDescribe = productionRateDescribe;
    }

    public void setTotalFreeTimeYesterday(String totalFreeTimeYesterday) {
        this.totalFreeTimeYesterday = totalFreeTimeYesterday;
    }

    public void setWeekMacRate(String weekMacRate) {
        this.weekMacRate = weekMacRate;
    }

    public void setWeekProductionRate(String weekProductionRate) {
        this.weekProductionRate = weekProductionRate;
    }

    public void setYesterdayHoliday(String yesterdayHoliday) {
        this.yesterdayHoliday = yesterdayHoliday;
    }

    public void setYesterdayMacRate(String yesterdayMacRate) {
        this.yesterdayMacRate = yesterdayMacRate;
    }

    public void setYesterdayProductionRate(String yesterdayProductionRate) {
        this.yesterdayProductionRate = yesterdayProductionRate;
    }
}
