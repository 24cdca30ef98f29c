/*
 * Carries a device report: a list of rows plus maxNum, a single integer for the whole list. Each
 * ResultEntity holds a row's name, an integer fixNum and a float timely. MacMaintenanceSortAdapter
 * shows fixNum as a count and timely as a percentage.
 */
package com.belnoria.xiaozhuge.module.maintenancereport.mac.model;

import java.util.List;

public class GetDeviceProReportEntity {
    private int maxNum;
    private List<ResultEntity> result;

    public int getMaxNum() {
        return maxNum;
    }

    public List<ResultEntity> getResult() {
        return result;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    /**
     * Plain mutable row; fields keep the Java defaults (0, null, 0f) until their setters are
     * called.
     */
    public static class ResultEntity {
        /**
         * fixNum : 2
         * timely : 5.08802E7
         */

        private int fixNum;
        private String name;
        private float timely;

        public int getFixNum() {
            return fixNum;
        }

        public String getName() {
            return name;
        }

        public float getTimely() {
            return timely;
        }

        public void setFixNum(int fixNum) {
            this.fixNum = fixNum;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTimely(float timely) {
            this.timely = timely;
        }
    }
}
