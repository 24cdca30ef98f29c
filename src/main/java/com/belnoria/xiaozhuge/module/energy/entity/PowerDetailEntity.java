/*
 * Carries a consumption detail response for charting. It holds summary figures (average, current
 * total, same-period total, and maximum and minimum with their times) and two point series, one
 * under nowDataAry and one under samePeriodDataAry. Gson binds each JSON key named in
 * @SerializedName to its field. The summary values stay strings as received, so any arithmetic or
 * formatting falls to the caller. The class has no logic and does not relate the two lists to each
 * other.
 */
package com.belnoria.xiaozhuge.module.energy.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PowerDetailEntity {

    /**
     * The five summary figures are strings, not numbers. A value such as "12.5" reaches the screen
     * as sent, and a missing key gives null rather than 0.
     */
    @SerializedName("averageValue")
    private String avgUsePower;
    @SerializedName("currentTotalConsumption")
    private String currentTotalUsePower;
    @SerializedName("maximumValue")
    private String maxUsePower;
    @SerializedName("minimumValue")
    private String minUsePower;
    @SerializedName("totalConsumptionInSamePeriod")
    private String samePeriodTotalUsePower;

    /**
     * minTime and maxTime pair with minUsePower and maxUsePower, but each is stored apart from its
     * value, so setting one does not update the other.
     */
    @SerializedName("minimumTime")
    private String minTime;

    @SerializedName("maximumTime")
    private String maxTime;

    /**
     * A null list means nowDataAry was absent. An empty list means the key held an empty array.
     * Callers that draw the chart need to handle both.
     */
    @SerializedName("nowDataAry")
    private List<UsePowerChartEntity> currentUsePowerList;

    /**
     * Nothing here forces this list to match currentUsePowerList in length or time labels, so a
     * chart drawing both should not assume their indices line up.
     */
    @SerializedName("samePeriodDataAry")
    private List<UsePowerChartEntity> samePeriodUsePowerList;

    public String getAvgUsePower() {
        return avgUsePower;
    }

    public String getCurrentTotalUsePower() {
        return currentTotalUsePower;
    }

    public List<UsePowerChartEntity> getCurrentUsePowerList() {
        return currentUsePowerList;
    }

    public String getMaxTime() {
        return maxTime;
    }


    public String getMaxUsePower() {
        return maxUsePower;
    }

    public String getMinTime() {
        return minTime;
    }

    public String getMinUsePower() {
        return minUsePower;
    }

    public String getSamePeriodTotalUsePower() {
        return samePeriodTotalUsePower;
    }

    public List<UsePowerChartEntity> getSamePeriodUsePowerList() {
        return samePeriodUsePowerList;
    }

    public void setAvgUsePower(String avgUsePower) {
        this.avgUsePower = avgUsePower;
    }

    public void setCurrentTotalUsePower(String currentTotalUsePower) {
        this.currentTotalUsePower = currentTotalUsePower;
    }

    public void setCurrentUsePowerList(List<UsePowerChartEntity> currentUsePowerList) {
        this.currentUsePowerList = currentUsePowerList;
    }

    public void setMaxTime(String maxTime) {
        this.maxTime = maxTime;
    }

    public void setMaxUsePower(String maxUsePower) {
        this.maxUsePower = maxUsePower;
    }

    public void setMinTime(String minTime) {
        this.minTime = minTime;
    }

    public void setMinUsePower(String minUsePower) {
        this.minUsePower = minUsePower;
    }

    public void setSamePeriodTotalUsePower(String samePeriodTotalUsePower) {
        this.samePeriodTotalUsePower = samePeriodTotalUsePower;
    }

    public void setSamePeriodUsePowerList(List<UsePowerChartEntity> samePeriodUsePowerList) {
        this.samePeriodUsePowerList = samePeriodUsePowerList;
    }

    /**
     * One chart point. time is the raw string from JSON, and value is a float that is 0f when its
     * key is missing.
     */
    public static class UsePowerChartEntity {
        private String time;
        private float value;

        public String getTime() {
            return time;
        }

        public float getValue() {
            return value;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setValue(float value) {
            this.value = value;
        }
    }
}
