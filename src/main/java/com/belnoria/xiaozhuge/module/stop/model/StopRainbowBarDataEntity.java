/*
 * Holds the start and end text of a time window plus a list of state segments, and each segment
 * supplies its own chart color, label and bar value. All three come from the segment's workState
 * and lengthOfTime strings. getColor and getTitle branch on the same state codes "-1", "1", "2"
 * and "3". An empty or unrecognised code gets the same fallback color and the same fallback string
 * resource in both methods.
 */
package com.belnoria.xiaozhuge.module.stop.model;

import android.text.TextUtils;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;

import java.io.Serializable;
import java.util.List;

import chart.BaseChartItem;

public class StopRainbowBarDataEntity implements Serializable {

    private static final long serialVersionUID = 3443500187666117836L;
    private String endTime;
    private String startTime;
    private List<StateDataBean> stateData;

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public List<StateDataBean> getStateData() {
        return stateData;
    }

    public void setStateData(List<StateDataBean> stateData) {
        this.stateData = stateData;
    }


    /**
     * One bar segment as a chart item. Times and duration are kept as the text received, and only
     * getValue converts the duration to a number.
     */
    public static class StateDataBean extends BaseChartItem implements Serializable {

        private static final long serialVersionUID = -4819095307811253370L;

        private String endTime;
        private String lengthOfTime;
        private String startTime;
        // 状态（-1 无状态；1 工作；2 非良；3 待机）
        private String workState;

        public String getEndTime() {
            return endTime;
        }

        public String getLengthOfTime() {
            return lengthOfTime;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setLengthOfTime(String lengthOfTime) {
            this.lengthOfTime = lengthOfTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getWorkState() {
            return workState;
        }

        public void setWorkState(String WorkState) {
            this.workState = WorkState;
        }

        @Override
        public int getColor() {
            // The isEmpty check also covers null, which a String switch would otherwise throw
            // NullPointerException on. Null and empty therefore share the default branch's color.
            if (TextUtils.isEmpty(workState)) {
                return 0xFFA9B9C6;
            }
            switch (workState) {
                case "-1":
                    // Alpha is zero, so a "-1" segment is fully transparent and leaves a gap in
                    // the bar instead of a colored block.
                    return 0x00000000;
                case "1":
                    return 0xFF429321;
                case "2":
                    return 0xFF9F041B;
                case "3":
                    return 0xFFF9AB44;
                default:
                    return 0xFFA9B9C6;
            }
        }

        /**
         * Returns endTime unchanged, so the chart's end value is the same text the getter and
         * setter use.
         */
        public String getEndValue() {
            return endTime;
        }

        public String getStartValue() {
            return startTime;
        }

        public String getTitle() {
            // Must keep the same branches as getColor so that each segment's label matches its
            // color. An empty state reuses the string resource of the default case.
            if (TextUtils.isEmpty(workState)) {
                return ResourceUtils.getString(R.string.not_connect_status);
            }
            switch (workState) {
                case "-1":
                    return ResourceUtils.getString(R.string.no_stutus);
                case "1":
                    return ResourceUtils.getString(R.string.working_status);
                case "2":
                    return ResourceUtils.getString(R.string.bad_status);
                case "3":
                    return ResourceUtils.getString(R.string.idle_text);
                default:
                    return ResourceUtils.getString(R.string.not_connect_status);
            }
        }

        @Override
        public float getValue() {
            // A missing duration counts as a zero-length bar. Non-empty text is handed to
            // NumberFormatUtils.parseFloat as is.
            if (TextUtils.isEmpty(lengthOfTime)) {
                return 0;
            }
            return NumberFormatUtils.parseFloat(lengthOfTime);
        }
    }
}
