/*
 * Holds a water meter's detail response as Gson builds it. Most fields take their JSON key from
 * @SerializedName, and id and name bind by field name. The week totals, current reading, update
 * time and work type stay strings. The series under UseWater holds float pairs with a date string.
 * There is no logic here; callers read the getters and do all conversion.
 */
package com.belnoria.xiaozhuge.module.energy.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WaterMeterDetailEntity {

    /**
     * "list" fills this field. It is null when the key is missing, so callers should check before
     * looping.
     */
    @SerializedName("list")
    private List<UseWater> weekUseWater;
    /**
     * Both week totals are text, so working out a difference between them means parsing first.
     */
    @SerializedName("lastWeekValue")
    private String preWeekUseWaterTotal;
    @SerializedName("currWeekValue")
    private String currentWeekUseWaterTotal;
    @SerializedName("updateValueTime")
    private String countTime;
    private String id;
    /**
     * The JSON keys "currentValue" and "workType" stay tied to these fields through the
     * annotations, whatever the fields are named.
     */
    @SerializedName("currentValue")
    private String degree;
    @SerializedName("workType")
    private String status;
    private String name;

    public String getCountTime() {
        return countTime;
    }

    public String getCurrentWeekUseWaterTotal() {
        return currentWeekUseWaterTotal;
    }

    public String getDegree() {
        return degree;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPreWeekUseWaterTotal() {
        return preWeekUseWaterTotal;
    }

    public String getStatus() {
        return status;
    }

    public List<UseWater> getWeekUseWater() {
        return weekUseWater;
    }

    public void setCountTime(String countTime) {
        this.countTime = countTime;
    }

    public void setCurrentWeekUseWaterTotal(String currentWeekUseWaterTotal) {
        this.currentWeekUseWaterTotal = currentWeekUseWaterTotal;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPreWeekUseWaterTotal(String preWeekUseWaterTotal) {
        this.preWeekUseWaterTotal = preWeekUseWaterTotal;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setWeekUseWater(List<UseWater> weekUseWater) {
        this.weekUseWater = weekUseWater;
    }

    /**
     * One point of the series. A float missing from JSON stays 0f, the same as a reported zero.
     */
    public static class UseWater {
        private float current;
        private float last;
        private String date;

        public float getCurrent() {
            return current;
        }

        public String getDate() {
            return date;
        }

        public float getLast() {
            return last;
        }

        public void setCurrent(float current) {
            this.current = current;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setLast(float last) {
            this.last = last;
        }
    }
}
