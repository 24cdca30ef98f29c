/*
 * Holds one meter's detail response as Gson fills it. Where a JSON key differs from the field
 * name, @SerializedName binds it, and id and name bind by their own names. The totals, current
 * reading, update time and work type stay as the strings received. The per-day series in UsePower
 * carries float pairs. Nothing here parses, checks or derives a value, so callers read the getters
 * after deserialization and do any number handling themselves.
 */
package com.belnoria.xiaozhuge.module.energy.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AmmeterDetailEntity {

    /**
     * Filled from the JSON key "list". Each UsePower is one point with a current value, a last
     * value and a date label. The field stays null when the key is absent, so callers must check
     * before iterating.
     */
    @SerializedName("list")
    private List<UsePower> weekUsePower;
    /**
     * The week totals are kept as text, so comparing lastWeekValue with currWeekValue needs
     * parsing by the caller.
     */
    @SerializedName("lastWeekValue")
    private String preWeekUsePowerTotal;
    @SerializedName("currWeekValue")
    private String currentWeekUsePowerTotal;
    @SerializedName("updateValueTime")
    private String countTime;
    private String id;
    /**
     * Bound to "currentValue" and "workType", so renaming these fields does not change the JSON
     * contract while the annotations stay.
     */
    @SerializedName("currentValue")
    private String degree;
    @SerializedName("workType")
    private String status;
    private String name;

    public String getCountTime() {
        return countTime;
    }

    public String getCurrentWeekUsePowerTotal() {
        return currentWeekUsePowerTotal;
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

    public String getPreWeekUsePowerTotal() {
        return preWeekUsePowerTotal;
    }

    public String getStatus() {
        return status;
    }

    public List<UsePower> getWeekUsePower() {
        return weekUsePower;
    }

    public void setCountTime(String countTime) {
        this.countTime = countTime;
    }

    public void setCurrentWeekUsePowerTotal(String currentWeekUsePowerTotal) {
        this.currentWeekUsePowerTotal = currentWeekUsePowerTotal;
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

    public void setPreWeekUsePowerTotal(String preWeekUsePowerTotal) {
        this.preWeekUsePowerTotal = preWeekUsePowerTotal;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setWeekUsePower(List<UsePower> weekUsePower) {
        this.weekUsePower = weekUsePower;
    }

    /**
     * One point of the series. Gson fills both floats from JSON numbers, and a missing key leaves
     * 0f, which cannot be told apart from a real zero reading.
     */
    public static class UsePower {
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
