/*
 * Carries the mold repair ranking: one ResultEntity per mold, plus the maxNum and maxTime bounds.
 * These bounds have the same names and types as the MoldFixSortAdapter setters that scale its
 * progress bars, and the result list fills that adapter's rows.
 */
package com.belnoria.xiaozhuge.module.fixreport.mold.model;

import java.util.List;

public class MoldFixReportEntity {
    /**
     * An int bound for repair counts, matching MoldFixSortAdapter.setMaxNum.
     */
    private int maxNum;
    /**
     * A long bound for durations, matching MoldFixSortAdapter.setMaxTime. The adapter leaves its
     * two-slice bar empty when this is zero or less.
     */
    private long maxTime;
    /**
     * Stays null until it is set, and the getter returns the held list itself.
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
     * One ranked mold. fixTime and waitTime are longs that the adapter multiplies by 60000 before
     * formatting, treating them as minutes, while totalTime is a display string shown unchanged.
     */
    public static class ResultEntity {
        private int fixNum;
        private long fixTime;
        private String moldNo;
        private String name;
        private String totalTime;
        private long waitTime;

        public int getFixNum() {
            return fixNum;
        }

        public long getFixTime() {
            return fixTime;
        }

        public String getMoldNo() {
            return moldNo;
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

        public void setMoldNo(String moldNo) {
            this.moldNo = moldNo;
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
