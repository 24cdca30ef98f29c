/*
 * Extends UseRateReportFormData with chart data: a list of LineChartXData titles and a list of
 * LineChartYData float values. The two are kept as separate lists, with nothing here that ties an
 * X entry to a Y entry.
 */
package com.belnoria.xiaozhuge.module.producereport.model;

import com.belnoria.xiaozhuge.data.api.entity.UseRateReportFormData;

import java.io.Serializable;
import java.util.List;

public class ProduceReportEntity extends UseRateReportFormData {
    private List<LineChartXData> chartXList;
    private List<LineChartYData> chartYList;

    public List<LineChartXData> getChartXList() {
        return chartXList;
    }

    public List<LineChartYData> getChartYList() {
        return chartYList;
    }

    /**
     * Holds only a title string, read through its getter.
     */
    public static class LineChartXData implements Serializable {
        private String title;

        public String getTitle() {
            return title;
        }
    }

    /**
     * Value is a primitive float, so it is 0.0 when unset.
     */
    public static class LineChartYData implements Serializable {
        private float value;

        public float getValue() {
            return value;
        }
    }
}
