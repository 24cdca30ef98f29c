/*
 * Models one stop "rainbow bar" chart: the start and end time strings of the whole span, plus a
 * list of state segments that are each a ChartBarEntry. Each segment derives its bar color and its
 * label from its workState code and its bar length from the lengthOfTime text. The chart can
 * therefore read these values straight from the parsed data. Both classes carry fixed
 * serialVersionUID values, so serialized copies stay readable while the fields keep matching.
 */
package com.belnoria.xiaozhuge.assembly.stop.model;

import android.text.TextUtils;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;

import java.io.Serializable;
import java.util.List;

import chart.ChartBarEntry;

public class ASSY_StopRainbowBarDataEntity implements Serializable {
    private static final long serialVersionUID = 3443500187666117836L;
    private String endTime;
    private String startTime;
    /**
     * Segments stay in the order they are supplied; the list is null until set, and nothing here
     * sorts it or checks it against startTime and endTime.
     */
    private List<StateDataBean> stateData;

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public List<StateDataBean> getStateData() {
        return stateData;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStateData(List<StateDataBean> stateData) {
        this.stateData = stateData;
    }

    /**
     * One state segment; its start, end and length are kept as text, and only lengthOfTime is
     * converted, in getValue.
     */
    public static class StateDataBean extends ChartBarEntry implements Serializable {
        private static final long serialVersionUID = -4819095307811253370L;
        private String endTime;
        private String lengthOfTime;
        private String startTime;
        private String workState;

        /**
         * Maps workState to a color int; a null or empty code and any unlisted code share the
         * not-connected value, so "2" yields -6355941 while "7" falls through to -5654074.
         */
        @Override
        public int getColor() {
            if (TextUtils.isEmpty(this.workState)) {
                // 未联网
                return -5654074;
            }

            switch (this.workState) {
                case "1":
                    // 开机
                    return -12414175;
                case "2":
                    // 故障
                    return -6355941;
                case "3":
                    // 空闲
                    return -414908;
                // "-1" is the only code that yields 0 instead of one of the state colors.
                case "-1":
                    // 无状态
                    return 0;
                default:
                    return -5654074;
            }
        }

        public String getEndTime() {
            return endTime;
        }

        /**
         * Returns the same strings as getEndTime and getStartTime, exposing the segment bounds
         * under a second pair of names.
         */
        public String getEndValue() {
            return endTime;
        }

        public String getLengthOfTime() {
            return lengthOfTime;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getStartValue() {
            return startTime;
        }

        /**
         * Uses the same code table as getColor, so a state added to one switch needs a matching
         * case in the other or the label and color will disagree; unknown codes read as not
         * connected.
         */
        public String getTitle() {
            if (TextUtils.isEmpty(this.workState)) {
                // 未联网
                return ResourceUtils.getString(R.string.not_connect_status);
            }

            switch (this.workState) {
                case "1":
                    // 开机
                    return ResourceUtils.getString(R.string.working_status);

                case "2":
                    // 故障
                    return ResourceUtils.getString(R.string.bad_status);

                case "3":
                    // 空闲
                    return ResourceUtils.getString(R.string.idle_text);

                case "-1":
                    // 无状态
                    return ResourceUtils.getString(R.string.no_stutus);
                default:
                    return ResourceUtils.getString(R.string.not_connect_status);
            }
        }

        @Override
        public float getValue() {
            // A null or empty length counts as a zero-length bar instead of being parsed.
            if (TextUtils.isEmpty(lengthOfTime)) return 0;

            return NumberFormatUtils.parseFloat(lengthOfTime);
        }

        public String getWorkState() {
            return workState;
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

        public void setWorkState(String workState) {
            this.workState = workState;
        }
    }
}
