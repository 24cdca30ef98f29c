/*
 * Holds one series of dated use-rate points, each flagged as holiday or not, plus one float
 * maximum; the class only keeps what its setters are given, so maxValue is never computed from the
 * list here.
 */
package com.belnoria.xiaozhuge.module.useratereport.model;

import java.util.List;

public class ListAllMachineUseRateByMonthEntity {
    private List<DataEntity> data;
    private float maxValue;

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public static class DataEntity {
        private String date;        // 日期
        private float useRate;      // 利用率
        /**
         * Set separately from useRate; nothing here ties the flag to the date string or to the
         * rate value.
         */
        private boolean holiday;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public float getUseRate() {
            return useRate;
        }

        public void setUseRate(float useRate) {
            this.useRate = useRate;
        }

        public boolean isHoliday() {
            return holiday;
        }

        public void setHoliday(boolean holiday) {
            this.holiday = holiday;
        }
    }
}
