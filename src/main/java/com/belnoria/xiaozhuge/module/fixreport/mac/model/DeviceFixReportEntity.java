/*
 * Carries one ranking response: a list of per-device rows plus the two maxima that
 * MacFixSortAdapter uses as bar scales, maxTime for the time modes and maxNum for the count mode.
 * getResult returns the field itself, so changes made through it alter this object.
 */
package com.belnoria.xiaozhuge.module.fixreport.mac.model;

import java.util.List;

public class DeviceFixReportEntity {
    private int maxNum;
    private long maxTime;
    /**
     * Stays null until set; nothing here substitutes an empty list.
     */
    private List<ResultEntity> result;

    public int getMaxNum() {
        return maxNum;
    }

    public long getMaxTime() {
        return maxTime;
    }

    public List<ResultEntity> getResult() {
        return result;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    /**
     * One device row; waitTime and fixTime are minute counts that the adapter multiplies by 60,000
     * before formatting, while totalTime is already text.
     */
    public static class ResultEntity {
        private int fixNum;
        private long fixTime;
        private String name;
        private String totalTime;
        private long waitTime;

        public int getFixNum() {
            return fixNum;
        }

        public long getFixTime() {
            return fixTime;
        }

        public String getName() {
            return name;
        }

        public String getTotalTime() {
            return totalTime;
        }

        public long getWaitTime() {
            return waitTime;
        }

        public void setFixNum(int fixNum) {
            this.fixNum = fixNum;
        }

        public void setFixTime(long fixTime) {
            this.fixTime = fixTime;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTotalTime(String totalTime) {
            this.totalTime = totalTime;
        }

        public void setWaitTime(long waitTime) {
            this.waitTime = waitTime;
        }
    }
}
