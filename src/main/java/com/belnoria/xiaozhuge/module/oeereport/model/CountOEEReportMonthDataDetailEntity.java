/*
 * One day's entry holds an average value and a day, both strings, plus a list of ShiftRateEntity
 * name and value pairs.
 */
package com.belnoria.xiaozhuge.module.oeereport.model;

import java.io.Serializable;
import java.util.List;

public class CountOEEReportMonthDataDetailEntity implements Serializable {
    private String avgValue;
    private String day;
    private List<ShiftRateEntity> shiftRate;

    public String getAvgValue() {
        return avgValue;
    }

    public String getDay() {
        return day;
    }

    /**
     * Returns the field reference itself, so callers share the list; it stays null when nothing
     * has filled it.
     */
    public List<ShiftRateEntity> getShiftRate() {
        return shiftRate;
    }

    /**
     * A name and value pair of strings, one for each element of the outer shiftRate list.
     */
    public static class ShiftRateEntity implements Serializable {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
