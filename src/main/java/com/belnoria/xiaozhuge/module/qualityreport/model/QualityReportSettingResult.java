/*
 * A setting made of a calculateWay string and a list of ValueColorsEntity bands. Each band gives a
 * color for an int range from min to max.
 */
package com.belnoria.xiaozhuge.module.qualityreport.model;

import java.io.Serializable;
import java.util.List;

public class QualityReportSettingResult implements Serializable {
    private String calculateWay;
    private List<ValueColorsEntity> valueColors;

    public String getCalculateWay() {
        return calculateWay;
    }

    public List<ValueColorsEntity> getValueColors() {
        return valueColors;
    }

    /**
     * The class enforces no order between min and max, and both default to 0.
     */
    public static class ValueColorsEntity implements Serializable {
        private String color;
        private int max;
        private int min;

        public String getColor() {
            return color;
        }

        public int getMax() {
            return max;
        }

        public int getMin() {
            return min;
        }
    }
}
