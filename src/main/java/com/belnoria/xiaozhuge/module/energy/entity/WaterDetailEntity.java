/*
 * Carries a water consumption detail response. It holds average, current total, same-period total,
 * and maximum and minimum values with their times, plus two series of chart points. Gson maps each
 * JSON key in @SerializedName onto its field. The summary values are kept as strings, leaving
 * parsing and formatting to whoever reads them. No method computes or checks anything, and the two
 * lists are stored independently.
 */
package com.belnoria.xiaozhuge.module.energy.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WaterDetailEntity {

    /**
     * These figures are strings, so "0" and a missing key differ: the first is text, and the
     * second leaves the field null.
     */
    @SerializedName("averageValue")
    private String avgUseWater;
    @SerializedName("currentTotalConsumption")
    private String currentTotalUseWater;
    @SerializedName("maximumValue")
    private String maxUseWater;
    @SerializedName("minimumValue")
    private String minUseWater;
    @SerializedName("totalConsumptionInSamePeriod")
    private String samePeriodTotalUseWater;

    /**
     * Each time field belongs with maxUseWater or minUseWater, but the two are set separately and
     * nothing keeps them consistent.
     */
    @SerializedName("minimumTime")
    private String minTime;

    @SerializedName("maximumTime")
    private String maxTime;

    /**
     * nowDataAry gives the current series. A missing key leaves null rather than an empty list.
     */
    @SerializedName("nowDataAry")
    private List<UseWaterChartEntity> currentUseWaterList;

    /**
     * samePeriodDataAry is stored without any check against currentUseWaterList. A chart
     * overlaying both cannot rely on equal size or matching time labels.
     */
    @SerializedName("samePeriodDataAry")
    private List<UseWaterChartEntity> samePeriodUseWaterList;

    public String getAvgUseWater() {
        return avgUseWater;
    }

    public String getCurrentTotalUseWater() {
        return currentTotalUseWater;
    }

    public List<UseWaterChartEntity> getCurrentUseWaterList() {
        return currentUseWaterList;
    }

    public String getMaxTime() {
        return maxTime;
    }


    public String getMaxUseWater() {
        return maxUseWater;
    }

    public String getMinTime() {
        return minTime;
    }

    public String getMinUseWater() {
        return minUseWater;
    }

    public String getSamePeriodTotalUseWater() {
        return samePeriodTotalUseWater;
    }

    public List<UseWaterChartEntity> getSamePeriodUseWaterList() {
        return samePeriodUseWaterList;
    }

    public void setAvgUseWater(String avgUseWater) {
        this.avgUseWater = avgUseWater;
    }

    public void setCurrentTotalUseWater(String currentTotalUseWater) {
        this.currentTotalUseWater = currentTotalUseWater;
    }

    public void setCurrentUseWaterList(List<UseWaterChartEntity> currentUseWaterList) {
        this.currentUseWaterList = currentUseWaterList;
    }

    public void setMaxTime(String maxTime) {
        this.maxTime = maxTime;
    }

    public void setMaxUseWater(String maxUseWater) {
        this.maxUseWater = maxUseWater;
    }

    public void setMinTime(String minTime) {
        this.minTime = minTime;
    }

    public void setMinUseWater(String minUseWater) {
        this.minUseWater = minUseWater;
    }

    public void setSamePeriodTotalUseWater(String samePeriodTotalUseWater) {
        this.samePeriodTotalUseWater = samePeriodTotalUseWater;
    }

    public void setSamePeriodUseWaterList(List<UseWaterChartEntity> samePeriodUseWaterList) {
        this.samePeriodUseWaterList = samePeriodUseWaterList;
    }

    /**
     * One point. time stays the JSON string as sent, and value defaults to 0f when absent.
     */
    public static class UseWaterChartEntity {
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
